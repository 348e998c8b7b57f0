/*
 * Helpers for the enter-promo-code screens: alert buttons with localised labels, the shared view
 * model factory, the adapter for the who-invited-you rows, a delayed launcher, a keyboard padding
 * setter and a string fragment result.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import telsanix.taxi.isq.databinding.ItemWhoInvitedYouBinding
import kotlin.properties.ReadOnlyProperty

/** The buttons an alert may have: the positive one ("yes") and the negative one ("no"). */
enum class AlertButtons(private val key: String, private val style: AlertButton.Style) {
    POSITIVE("yes", AlertButton.Style.Positive),
    NEGATIVE("no", AlertButton.Style.Negative);

    /**
     * Each call makes a new id, so keep the returned button and compare a clicked id against it.
     */
    fun button(): AlertButton = AlertButton(newButtonId(), Localization2.getString("core", key), style)
}

/** The enter promo code graph's scope: the view model factory its screens share. */
class ScrollStateHolder : ViewModel() {
    class Dependencies(val factory: Any)
    class Component(val dependencies: Dependencies)

    /**
     * Built once per ScrollStateHolder instance, so screens that share this view model share one
     * factory.
     */
    val component = Component(Dependencies(WhoInvitedYouViewModel.ProviderFactory.Factory(PaymentServicesHolder.services.rateRepository())))
}

/** The rows of the "who invited you" list: a label, a field (its text kept in texts) and an apply button. */
class WhoInvitedYouAdapter(
    private val items: List<WhoInvitedYouViewModel.Item>,
    private val texts: MutableList<String>,
    private val onFocusChange: (Boolean, Int) -> Unit,
) : RecyclerView.Adapter<WhoInvitedYouAdapter.Holder>() {

    class Holder(val binding: ItemWhoInvitedYouBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemWhoInvitedYouBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            whoInvitedYouItemTitle.text = item.title
            // texts must hold one entry per item; it keeps the typed text per position so a
            // recycled row shows its own row's text.
            whoInvitedYouItemInput.setText(texts[position])
            // The listeners read bindingAdapterPosition when they fire instead of capturing
            // position, because the holder may have moved or been rebound by then.
            whoInvitedYouItemInput.doAfterTextChanged { texts[holder.bindingAdapterPosition] = it.toString() }
            whoInvitedYouItemInput.setOnFocusChangeListener { _, hasFocus -> onFocusChange(hasFocus, holder.bindingAdapterPosition) }
            whoInvitedYouItemApply.text = WhoInvitedYouViewModel.text("apply")
            // Apply uses the field's current text, trimmed, not the copy kept in texts.
            whoInvitedYouItemApply.setOnClickListener { item.apply(whoInvitedYouItemInput.text.toString().trim()) }
        }
    }
}

/** Runs block in scope after delayMs. */
object CoroutineLauncher {
    fun launch(scope: CoroutineScope, delayMs: Long, block: () -> Unit): Job = scope.launch {
        // Cancelling the returned Job during the delay skips block.
        delay(delayMs)
        block()
    }
}

/** Keeps the view's content above the keyboard: its bottom padding is the keyboard's height. */
fun View.applyKeyboardInset(inset: Int) {
    // Only the bottom changes; an inset of 0 removes any bottom padding.
    setPadding(paddingLeft, paddingTop, paddingRight, inset)
}

/** Sends value to the listener the screen below registered under key. */
fun Fragment.setFragmentResultString(key: String, value: String) {
    // The value is stored under key itself, so the receiver reads the bundle with the same key it
    // registered under.
    parentFragmentManager.setFragmentResult(key, bundleOf(key to value))
}
