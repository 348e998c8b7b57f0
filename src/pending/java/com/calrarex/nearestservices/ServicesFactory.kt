package com.calrarex.nearestservices

import unnamed.NearestServicesViewModel
import unnamed.RepositoryProvider

// Creates the view model backing the nearest services screen.
object ServicesFactory : () -> NearestServicesViewModel {

  /**
   * Each call builds a new view model with the current firms repository.
   */
  override fun invoke(): NearestServicesViewModel {
    val firmsRepository = RepositoryProvider.firmsRepository()
    return NearestServicesViewModel(firmsRepository = firmsRepository)
  }
}
