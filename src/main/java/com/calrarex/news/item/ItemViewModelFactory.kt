/*
 * Builds a NewsItemViewModel from the news service plus the item id and promo action taken from
 * the host fragment's arguments.
 */
package com.calrarex.news.item

import unnamed.NewsItemViewModel
import unnamed.NewsServiceProvider

// Creates the view model from the fragment's arguments.
class ItemViewModelFactory(
  private val fragment: NewsItemScreenHostFragment
) : () -> NewsItemViewModel {

  override fun invoke(): NewsItemViewModel {
    val newsService = NewsServiceProvider.newsService()
    // A missing promo action stays null, while a present one is unwrapped first.
    return NewsItemViewModel(
      newsService = newsService, contentId = fragment.itemId, promoAction = fragment.promoAction?.unwrap()
    )
  }
}
