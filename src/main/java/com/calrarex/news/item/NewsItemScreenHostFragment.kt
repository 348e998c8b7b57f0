/*
 * Hosts the news item screen in a ComposeView and supplies a navigate extension for opening it.
 * navigate stores the optional item id and promo action in a Bundle under ITEM_ID and
 * PROMO_ACTION. The fragment reads them back through argument delegates, and ItemViewModelFactory
 * takes them from the fragment when the view model is first created.
 */
package com.calrarex.news.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.compose.ui.platform.ComposeView
import unnamed.NewsItemContent
import unnamed.NewsItemViewModel
import unnamed.argument
import unnamed.navigateTo
import unnamed.toParcelable
import unnamed.viewModelFactoryOf
import telsanix.client.domain.promoactions.PromoAction
import telsanix.client.core.parcelable.ParcelablePromoAction

class NewsItemScreenHostFragment : Fragment() {

  internal val itemId by argument<Int?>(ITEM_ID)

  internal val promoAction by argument<ParcelablePromoAction?>(PROMO_ACTION)

  /**
   * The factory receives this fragment so it can read itemId and promoAction when the view model
   * is first requested.
   */
  private val viewModel by viewModels<NewsItemViewModel> {
    viewModelFactoryOf(ItemViewModelFactory(fragment = this))
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View = ComposeView(requireContext()).apply {
    setContent {
      NewsItemContent(viewModel = viewModel)
    }
  }

  companion object {
    private const val ITEM_ID: String = "ITEM_ID"
    private const val PROMO_ACTION: String = "PROMO_ACTION"

    // Opens the news item screen, passing the optional item id and promo action as arguments.
    fun Fragment.navigate(
      destinationId: Int,
      itemId: Int? = null,
      promoAction: PromoAction? = null
    ) {
      val navController = this.findNavController()
      val args = Bundle().apply {
        // A null item id or promo action leaves its key out of the Bundle rather than storing a
        // placeholder.
        itemId?.let { value -> putInt(ITEM_ID, value) }
        promoAction?.let { action -> putParcelable(PROMO_ACTION, action.toParcelable()) }
      }
      navController.navigateTo(destinationId, args)
    }
  }
}
