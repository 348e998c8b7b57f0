/*
 * Shows a bottom sheet where the user picks one cancel reason from the settings service's list and
 * may type a comment. When the done button closes the sheet, it posts a ReasonSelectionResult
 * under a fixed result key. onViewCreated builds the adapter. The adapter's checkbox callbacks
 * write the shared selectedReason field, which both the bind step and the single-selection loop
 * read back. resultRequested is set only by the done button, so any other dismissal sends no
 * result.
 */
package telsanix.client.main.order_view.cancel_reasons

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.parcelize.Parcelize
import unnamed.BindingAdapter
import unnamed.CustomActions
import androidx.viewbinding.ViewBinding
import unnamed.Localization
import unnamed.ServiceLocator
import unnamed.SettingsService
import unnamed.YandexLikeBottomSheetDialog
import unnamed.applyBottomInset
import unnamed.goneKeyboard
import unnamed.layoutInflater
import unnamed.requireProvided
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.CancelReasonsFragmentBinding
import telsanix.taxi.isq.databinding.ItemTextWithCheckboxBinding

class CancelReasonsFragment : YandexLikeBottomSheetDialog() {

    private val binding by viewBinding(CancelReasonsFragmentBinding::bind)
    private lateinit var settingsService: SettingsService

    /**
     * An empty string means no reason is chosen. onBindViewHolder compares each row against this
     * value to set its checkbox.
     */
    private var selectedReason = ""
    /**
     * The dismiss listener checks this flag, so closing by swipe or back posts nothing.
     */
    private var resultRequested = false

    override val contentLayoutId = R.layout.cancel_reasons_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val service = ServiceLocator.services.settingsService()
        requireProvided(service)
        settingsService = service

        binding.done.setOnClickListener {
            resultRequested = true
            dismiss()
        }

        binding.done.text = Localization.getText("core-actions", "ready")
        binding.title.text = Localization.getText("current-orders", "enterReason")
        binding.customComment.hint = Localization.getText("current-orders", "yourComment")

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = ReasonsAdapter(
            reasons = settingsService.cancelReasons.value,
            onSelectionChanged = select@{ index, isChecked ->
                if (!isChecked && selectedReason != settingsService.cancelReasons.value[index]) return@select
                // An uncheck clears the selection only when it targets the current reason. For
                // example, with "B" selected, unchecking "A" returns early and "B" stays selected.
                // A check always replaces the selection.
                selectedReason = if (isChecked) settingsService.cancelReasons.value[index] else ""
                // Keep only the selected reason checked
                settingsService.cancelReasons.value.forEachIndexed { i, r ->
                    binding.list.findViewHolderForAdapterPosition(i).apply {
                        // Only bound, on-screen holders are found here; rows off screen give null
                        // and get their state later from onBindViewHolder comparing against
                        // selectedReason.
                        val checkbox = (this as? BindingAdapter.ViewHolder)?.binding as ItemTextWithCheckboxBinding?
                        checkbox?.checkbox?.isChecked = selectedReason == r
                    }
                }
            }
        )

        // The comment text is read from the field at dismiss time and is sent even when no reason
        // is checked, in which case selectedReason is empty.
        onDismissListener = {
            goneKeyboard()
            if (resultRequested) {
                CustomActions.setFragmentResult(
                    fragment = this,
                    key = "CancelReasonsFragment::RESULT",
                    result = ReasonSelectionResult(
                        selectedReason = selectedReason,
                        customComment = binding.customComment.text.toString()
                    )
                )
            }
        }

        binding.list.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
    }

    /**
     * A non-visible state collapses the reasons list, clears the hint and moves the comment prompt
     * into the title.
     */
    override fun updateInputVisibility(visibility: Int) {
        view?.applyBottomInset(visibility)
        binding.list.visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
        binding.customComment.hint = when (visibility) {
            View.VISIBLE -> Localization.getText("current-orders", "yourComment")
            else -> ""
        }
        binding.title.text = when (visibility) {
            View.VISIBLE -> Localization.getText("current-orders", "selectCancelReason")
            else -> Localization.getText("current-orders", "yourComment")
        }
    }

    inner class ReasonsAdapter(
        private val reasons: List<String>,
        private val onSelectionChanged: (Int, Boolean) -> Unit
    ) : BindingAdapter() {

        /**
         * Stays false until a row container is tapped, so checkbox changes before then never reach
         * onSelectionChanged; once set it stays true for this adapter.
         */
        private var selectionEnabled = false

        override fun getItemCount(): Int {
            return reasons.size
        }

        override fun onBindViewHolder(context: Context, holder: ViewBinding, position: Int) {
            val binding = holder as ItemTextWithCheckboxBinding
            binding.text.text = reasons[position]
            binding.containerLayout.setOnClickListener {
                selectionEnabled = true
                // With selectionEnabled now true, this may fire the checked-change listener, so
                // onSelectionChanged can run twice with the same index; selecting the same index
                // again leaves the same state.
                binding.checkbox.isChecked = true
                onSelectionChanged(position, true)
            }
            // The listener is detached first so that setting the bound state on a recycled holder
            // does not report a change for this position.
            binding.checkbox.setOnCheckedChangeListener(null)
            binding.checkbox.isChecked = reasons[position] == selectedReason
            binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (selectionEnabled) {
                    onSelectionChanged(position, isChecked)
                }
            }
        }

        override fun onCreateViewHolder(view: RecyclerView): ViewBinding {
            return ItemTextWithCheckboxBinding.inflate(
                view.layoutInflater,
                view,
                false
            )
        }
    }

    /**
     * Parcelable so it can be carried in the fragment result bundle.
     */
    @Parcelize
    class ReasonSelectionResult(
        val selectedReason: String,
        val customComment: String
    ) : Parcelable

}
