/*
 * Shows a list of selectable options whose checkboxes follow the view model's option items, with a
 * title chosen from the firm type. The view model is created lazily through a factory taken from
 * the app component, so that factory must be set before the view model is first read. The accept
 * button saves through the view model, then navigates back.
 */
package com.calrarex.order_wishes.options

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.coremobile.setSize
import com.calrarex.domain.settings.Settings
import com.calrarex.order_wishes.databinding.FragmentOptionsBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.launch
import unnamed.OptionsAdapter
import unnamed.OptionsViewModel
import unnamed.Translations
import unnamed.ViewModelFactoryProvider
import unnamed.app
import unnamed.translator
import unnamed.viewBinding
import unnamed.viewHolderAt
import telsanix.taxi.isq.R

class OptionsFragment : BaseFragment() {

    lateinit var factory: ViewModelProvider.Factory
    /**
     * The lazy delegate reads factory on first access, so any use of viewModel before factory is
     * assigned throws for the uninitialized lateinit.
     */
    private val viewModel: OptionsViewModel by viewModels { factory }

    private val binding by viewBinding { FragmentOptionsBinding.bind(requireView()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stretches the parent container to full width and height before the base class setup
        // runs.
        parentBinding.yandexLikeBottomsheetContainer.setSize(MATCH_PARENT, MATCH_PARENT)
        super.onViewCreated(view, savedInstanceState)
        // Must run before the first viewModel access on the next line, which triggers the lazy
        // creation.
        factory = (app.component as ViewModelFactoryProvider).factory()
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
        }
        binding.accept.text = Translations.text("core-actions", "accept")
        binding.repeat.text = Translations.text("core-actions", "repeat")
        binding.somethingWentWrong.text = Translations.text("core", "somethingWentWrong")

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts each time it
            // returns there.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.optionItems.collect { options ->
                    (binding.list.adapter as? OptionsAdapter)?.selectableOptions = viewModel.selectableOptions
                    // Checkbox state is pushed into existing view holders; positions without a
                    // holder yield null and are skipped.
                    options.forEach {
                        (binding.list.viewHolderAt(it.position) as OptionsAdapter.ViewHolder?)
                                ?.checkBox?.isChecked = it.checked
                    }
                }
            }
        }
        // The title is chosen once from the firm type's current value and does not follow later
        // changes.
        binding.titleView.text = if (viewModel.firmType.asStateFlow().value == Settings.FirmType.Ambulance) {
            translator().text("callReason")
        } else {
            translator().text("options")
        }
        // Saving happens before navigating back so the selection is stored before the screen
        // closes.
        binding.accept.setOnClickListener {
            viewModel.save()
            onBackPressed()
        }
    }

    override fun layoutId() = R.layout.fragment_options
}
