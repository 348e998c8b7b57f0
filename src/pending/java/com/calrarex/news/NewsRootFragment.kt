/*
 * Routes the user onward from a fragment that shows nothing of its own. Once the view exists, the
 * whatToOpen argument picks between the news list and a news body screen. For a body, either the
 * item id or the promo action is turned into NewsBodyFragment arguments. The view model factory is
 * assigned here because the lateinit field must be set before viewModel is first read.
 */
package com.calrarex.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.calrarex.news.body.NewsBodyFragment
import com.calrarex.telsanix_client_core.parcelable.ParcelablePromoAction
import java.util.Objects
import telsanix.taxi.isq.R
import unnamed.CoreComponent
import unnamed.DiComponents
import unnamed.NewsRootViewModel
import unnamed.argument
import unnamed.argumentNullable
import unnamed.navigateTo

class NewsRootFragment : Fragment() {

    private val viewModel by viewModels<NewsRootViewModel> { factory }

    private val whatToOpen: Int by argument(WHAT_TO_OPEN)
    private val newsItemId: Int? by argumentNullable(NEWS_BODY_ID)
    private val promoAction: ParcelablePromoAction? by argumentNullable(PROMO_ACTION_KEY)

    private lateinit var factory: NewsRootViewModel.Factory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A bare View is enough because this fragment only redirects and draws no layout.
        return View(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The factory has no dependencies; the component only has to be present
        Objects.requireNonNull(DiComponents.holder(this).component as CoreComponent?)
        factory = NewsRootViewModel.Factory()

        // Values other than NEWS_LIST or NEWS_BODY match no branch, so no navigation happens and
        // the blank view stays on screen.
        when (whatToOpen) {
            NEWS_BODY -> {
                // Both set counts as a caller error and throws IllegalStateException. If neither
                // is set, both blocks below are skipped and nothing navigates.
                if (newsItemId != null && promoAction != null) {
                    error("Both newsItemId and promoAction can not be not-null")
                }

                // The check above rejects having both set, so at most one of this block and the
                // next one runs.
                newsItemId?.also { id ->
                    findNavController().navigateTo(
                        resId = R.id.action_newsRootFragment_to_newsBodyFragment,
                        args = NewsBodyFragment.createArgs(id)
                    )
                }

                promoAction?.also { action ->
                    findNavController().navigateTo(
                        resId = R.id.action_newsRootFragment_to_newsBodyFragment,
                        args = NewsBodyFragment.createArgs(promoAction = action.toPromoAction())
                    )
                }
            }

            NEWS_LIST -> findNavController().navigateTo(R.id.action_newsRootFragment_to_newsFragment)
        }
    }

    companion object {
        /**
         * These are values for WHAT_TO_OPEN. For example, 2 together with NEWS_BODY_ID 5 opens the
         * body screen with id 5.
         */
        const val NEWS_BODY = 2
        const val NEWS_LIST = 1
        private const val WHAT_TO_OPEN = "WHAT_TO_OPEN"
        private const val NEWS_BODY_ID = "NEWS_BODY_ID"
        private const val PROMO_ACTION_KEY = "PROMO_ACTION_KEY"
    }

}
