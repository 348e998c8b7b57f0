/*
 * A full-screen bottom sheet that lists order options from a DisabledOptionsList view model and
 * keeps its checkboxes in step with the view model's checkStates flow. A loading error swaps the
 * list for an error message and a repeat button. The title depends on the firm type. Accept runs
 * LaunchOptionsAction and then closes the sheet. The view model is created lazily with the
 * factory, so factory has to be set before viewModel is first read.
 */
package telsanix.client.order.wishes.options

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import unnamed.DisabledOptionsList
import unnamed.OptionsListBase.LoadingState
import unnamed.OptionsChangeListener
import unnamed.LaunchOptionsAction
import unnamed.Localization
import unnamed.OptionsAdapter
import unnamed.YandexLikeBottomSheetDialog
import unnamed.component
import unnamed.getStrings as localizer
import unnamed.setSize as setLayoutSize
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.databinding.FragmentOptionsBinding
import telsanix.taxi.isq.R

public class OptionsFragment public constructor() : YandexLikeBottomSheetDialog() {
    /**
     * Assigned in onViewCreated before viewModel is first read; reading viewModel earlier makes
     * the factoryProducer read an uninitialized lateinit and throw
     * UninitializedPropertyAccessException.
     */
    lateinit var factory: ViewModelProvider.Factory

    val viewModel: DisabledOptionsList by viewModels(factoryProducer = {
        this.factory
    })

    val binding: FragmentOptionsBinding by viewBinding {
        FragmentOptionsBinding.bind(this.childView)
    }

    public override val contentLayoutId: Int
        get() = R.layout.fragment_options

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        val bottomsheetContainer = this.parentBinding.yandexLikeBottomsheetContainer

        // The sheet's container is stretched to fill the parent both ways, before the base class's
        // onViewCreated is called.
        bottomsheetContainer.setLayoutSize(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        super.onViewCreated(view, savedInstanceState)
        val component = this.component()
        // This has to come before the optionsLiveData access below, because that access is what
        // creates the view model through the factory.
        this.factory = component.factoryHolder.provideFactory()

        // The Error state shows the message and the repeat button and hides the list; any other
        // state shows only the list.
        this.viewModel.optionsLiveData.observe(this.viewLifecycleOwner, Observer { state ->
            val isError = state is LoadingState.Error
            this.binding.list.isVisible = !isError
            this.binding.somethingWentWrong.isVisible = isError
            this.binding.repeat.isVisible = isError
        })
        this.binding.accept.text = Localization.get("core-actions", "accept")
        this.binding.repeat.text = Localization.get("core-actions", "repeat")
        this.binding.somethingWentWrong.text = Localization.get("core", "somethingWentWrong")
        // The adapter starts from the options as they are now; each checkStates emission below
        // replaces its data.
        this.binding.list.adapter = OptionsAdapter(true, this.viewModel.options, OptionsChangeListener(this))

        val checkStates = this.viewModel.checkStates
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
            // Collection runs only while the view is at least STARTED: it is cancelled on stop,
            // restarted on start, and ends with the view's lifecycle.
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    checkStates.collect {
                        val adapter = this@OptionsFragment.binding.list.adapter as? OptionsAdapter
                        if(adapter != null){
                            // The as? cast skips this step when the list has no OptionsAdapter.
                            adapter.data = this@OptionsFragment.viewModel.options
                        }
                        // Rows with no bound view holder at check.position give null, and the safe
                        // calls skip them.
                        for (check in it){
                            (this@OptionsFragment.binding.list.findViewHolderForAdapterPosition(check.position) as OptionsAdapter.OptionViewHolder?)?.checkBox?.isChecked = check.checked
                        }
                    }
                }
            }

        val settings = this.viewModel.settingsService.firmType.value
        // Ambulance uses the "callReason" key; every other firm type, and a null value, uses
        // "options".
        val titleText = when{
            settings == Settings.FirmType.Ambulance -> "callReason"
            else -> "options"
        }.let {
            localizer().get(it)
        }
        this.binding.titleView.setText(titleText)

        this.binding.accept.setOnClickListener {
            // The action runs before dismiss, while the fragment is still shown.
            LaunchOptionsAction(this).invoke()
            this.dismiss()
        }
    }
}
