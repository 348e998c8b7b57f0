/*
 * Lets the user pick at most one cancellation reason from settingsService.reasons() in a checkbox
 * list and type a free comment. The adapter reports row clicks and checkbox changes through
 * onReasonChecked. That callback stores the chosen text in selectedReason and re-syncs every
 * visible checkbox so only that reason stays ticked. Tapping done runs onDone, which hides the
 * keyboard and, only when resultRequested is true, publishes a SelectedReason under the key
 * "CancelReasonsFragment::RESULT". revealContent resizes the view and switches the list, hint and
 * title according to height.isListMode().
 */
package com.calrarex.main.order_view.cancel_reasons

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.coremobile.inflater
import com.calrarex.coremobile.setHeight
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import telsanix.taxi.isq.R
import unnamed.BindingAdapter
import unnamed.CancelReasonsFragmentBinding
import unnamed.ItemTextWithCheckboxBinding
import unnamed.KeyboardUtils
import unnamed.SettingsService
import unnamed.Translations
import unnamed.appComponent
import unnamed.findBindingHolder
import unnamed.isListMode
import unnamed.setResult
import unnamed.viewBinding

class CancelReasonsFragment : BaseFragment() {

    @Inject
    lateinit var settingsService: SettingsService

    private val binding by viewBinding(CancelReasonsFragmentBinding::bind)
    /**
     * Holds the text of the chosen reason, or an empty string when none is selected; row
     * checkboxes are derived from it on bind and after each change.
     */
    var selectedReason = ""
    /**
     * Defaults to false, in which case onDone only hides the keyboard and sends no result.
     */
    var resultRequested = false

    public override fun layoutId() = R.layout.cancel_reasons_fragment

    override fun revealContent(height: Int) {
        view?.setHeight(height)
        binding.list.isVisible = height.isListMode()
        // Outside list mode the hint is blanked because the title below already shows the same
        // comment prompt.
        binding.customComment.hint = if (height.isListMode().not()) "" else Translations.tr("current-orders", "yourComment")
        binding.title.text =
            if (height.isListMode()) Translations.tr("current-orders", "selectCancelReason") else Translations.tr(
                "current-orders",
                "yourComment",
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run before settingsService.reasons() is read below, because the lateinit
        // field is unset until then.
        appComponent.inject(this)
        binding.done.setOnClickListener { onDone() }
        binding.done.text = Translations.tr("core-actions", "ready")
        binding.title.text = Translations.tr("current-orders", "enterReason")
        binding.customComment.hint = Translations.tr("current-orders", "yourComment")
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter keeps this list, while the callback re-reads reasons() by index, so
        // positions match only while that list is unchanged.
        val cancelReasons = settingsService.reasons().value
        binding.list.adapter =
            ReasonsAdapter(
                cancelReasons,
                onReasonChecked = select@{ i: Int, isChecked: Boolean ->
                    if (!isChecked && selectedReason != settingsService.reasons().value[i]) return@select
                    selectedReason = if (isChecked) settingsService.reasons().value[i] else ""
                    // Only the selected reason stays checked
                    for ((index, reason) in settingsService.reasons().value.withIndex()) {
                        // Rows not currently attached have no holder and are skipped; they get
                        // their state from selectedReason when bound.
                        val holder: BindingAdapter.Holder? = binding.list.findBindingHolder(index)
                        val checkBox = (holder?.binding as ItemTextWithCheckboxBinding?)?.checkbox
                        checkBox?.isChecked = selectedReason == reason
                    }
                },
            )
        onDone = {
            KeyboardUtils.hide(this)
            if (resultRequested) {
                setResult(
                    "CancelReasonsFragment::RESULT",
                    CancelReasonsFragment.SelectedReason(
                        selectedReason,
                        binding.customComment.text.toString(),
                    ),
                )
            }
        }
        binding.list.addItemDecoration(
            DividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
        )
    }


    inner class ReasonsAdapter(
        val reasons: List<String>,
        val onReasonChecked: (Int, Boolean) -> Unit,
    ) : BindingAdapter<ItemTextWithCheckboxBinding>() {
        override fun onCreateBinding(parent: ViewGroup, viewType: Int) =
            ItemTextWithCheckboxBinding.inflate(parent.inflater(), parent, false)

        /**
         * This flag is shared by all rows, so the first checkbox change anywhere in the list only
         * sets it, and only later changes reach onReasonChecked.
         */
        var initialized = false
        override fun onBindViewHolder(holder: ItemTextWithCheckboxBinding, position: Int) {
            with(holder) {
                text.text = reasons[position]
                // A row click passes the inverse of the current tick instead of toggling the box,
                // so the callback decides the new state.
                root.setOnClickListener { onReasonChecked(position, !checkbox.isChecked) }
                // The listener is detached before the state is set so that rebinding a recycled
                // row does not report a change.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.isChecked = selectedReason == reasons[position]
                // The first change event only marks the adapter as initialized
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (initialized) onReasonChecked(position, isChecked)
                    else initialized = true
                }
            }
        }

        override fun getItemCount() = reasons.size
    }

    /**
     * Result payload: selectedReason is empty when no reason was ticked, and customComment is the
     * comment field text at the moment done was pressed.
     */
    @Parcelize
    class SelectedReason(
        val selectedReason: String,
        val customComment: String,
    ) : Parcelable
}
