/*
 * Shows the body of a single news item or promo action. One of two optional arguments is passed to
 * the view model, loading is started, and load errors appear as toasts. The factory is built from
 * the DI component first, because viewModel resolves lazily through it. contentId and promoAction
 * must be assigned before loadContent is launched. createArgs writes the same keys that the
 * argument delegates read.
 */
package com.calrarex.news.body

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.calrarex.domain.promoactions.PromoAction
import com.calrarex.news.databinding.LayoutNewsBodyFragmentBinding
import com.calrarex.telsanix_client_core.parcelable.ParcelablePromoAction
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.CoreComponent
import unnamed.DiComponents
import unnamed.NewsBodyViewModel
import unnamed.Translations
import unnamed.argumentNullable
import unnamed.toParcelable
import unnamed.viewBinding

class NewsBodyFragment : Fragment(R.layout.layout_news_body_fragment) {

    private val binding by viewBinding(LayoutNewsBodyFragmentBinding::bind)
    private val viewModel by viewModels<NewsBodyViewModel> { factory }

    private val contentId: Int? by argumentNullable(ID)
    private val promoAction: ParcelablePromoAction? by argumentNullable(PROMO_ACTION)

    private lateinit var factory: NewsBodyViewModel.Factory

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val diComponent = DiComponents.holder(this).component as CoreComponent
        // The view model factory needs vhFactory from the app layer component. If the holder's
        // component is not a CoreComponent, the cast throws.
        factory = NewsBodyViewModel.Factory(diComponent.appLayerComponent.vhFactory())

        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // The toolbar starts with a translated loading label followed by an ellipsis.
        binding.toolbar.title = Translations["core", "loading"] + "..."

        viewModel.apply {
            val id = this@NewsBodyFragment.contentId
            val action = this@NewsBodyFragment.promoAction?.let(ParcelablePromoAction::toPromoAction)

            // Comparing the two null checks rejects both cases at once. Neither set gives false ==
            // false, and both set gives true == true. Exactly one set gives unequal values and
            // passes.
            if ((id != null) == (action != null)) {
                error(
                    "There are must be only one not null parameter: id or action. " +
                            "Current params are both ${if (id != null && action != null) "not null" else "null"}"
                )
            }

            contentId = id
            promoAction = action
            // The load runs in viewModelScope, so it is tied to the view model's lifetime rather
            // than the view's.
            viewModelScope.launch { loadContent() }
        }

        // The observer uses the view lifecycle owner, so it is detached when the view is
        // destroyed. A null error shows no toast.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                Toast.makeText(this@NewsBodyFragment.context, error.details, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private const val ID = "NewsBodyFragmentContent::ID"
        private const val PROMO_ACTION = "NewsBodyFragmentContent::PROMO_ACTION"

        /**
         * Each value is written only when it is non-null, so an omitted argument leaves its key
         * out of the bundle. Passing both or neither builds a bundle that onViewCreated rejects.
         */
        fun createArgs(
            id: Int? = null,
            promoAction: PromoAction? = null,
        ): Bundle {
            return Bundle().apply {
                id?.also { putInt(ID, it) }
                // The PromoAction is stored in parcelable form for the Bundle. onViewCreated
                // converts it back with toPromoAction.
                promoAction?.also { putParcelable(PROMO_ACTION, it.toParcelable()) }
            }
        }
    }
}
