package com.calrarex.nearestservices

import unnamed.NearestServicesViewModel
import unnamed.AppHolder

// Creates the view model backing the nearest services screen.
object ServicesFactory : () -> NearestServicesViewModel {

  /**
   * Each call builds a new view model with the current firms repository.
   */
  override fun invoke(): NearestServicesViewModel {
    val firmsRepository = AppHolder.component().host.firms
    return NearestServicesViewModel(firmsRepository)
  }
}
