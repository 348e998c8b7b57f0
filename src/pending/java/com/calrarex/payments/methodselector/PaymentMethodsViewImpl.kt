/*
 * Shows payment methods as a vertical list, with a checkbox marking the selected one and,
 * optionally, one extra row after them offering to activate bonuses. The view owns a single
 * Adapter whose methods, bonuses and selection are set through setMethods, setSelectedMethod and
 * setBonuses. The adapter routes row clicks to constructor lambdas that forward to the nullable
 * click properties, so handlers may be assigned or replaced at any time after construction. A
 * short click picks a method, and a long click on a card asks for its deletion.
 */
package com.calrarex.payments.methodselector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.domain.payments.PaymentMethod
import com.calrarex.payments.databinding.PaymentMethodsViewItemBinding
import unnamed.BonusInfo
import unnamed.Drawables
import unnamed.dpToPxInt
import unnamed.layoutInflater
import unnamed.orFalse
import unnamed.orZero
import unnamed.paymentMethodIcon
import unnamed.paymentMethodTitle
import unnamed.setDrawableEnd
import unnamed.setDrawableStart
import unnamed.translator
import telsanix.taxi.isq.R

class PaymentMethodsViewImpl(context: Context, attributeSet: AttributeSet?) :
    RecyclerView(context, attributeSet) {

    init {
        layoutManager = LinearLayoutManager(context)
        // Each lambda reads its click property when the click happens, so a handler set later is
        // still used, and a null handler makes the click do nothing.
        adapter = Adapter(
            onMethodClick = { methodClick?.invoke(it) },
            onCardDeleteClick = { cardDeleteClick?.invoke(it) },
            onBonusesClick = { bonusesClick?.invoke() }
        )
        overScrollMode = OVER_SCROLL_NEVER
    }

    class ViewHolder(binding: PaymentMethodsViewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val textView: AppCompatTextView = binding.textView
        val divider: View = binding.divider
        val root: LinearLayout = binding.root
    }

    class Adapter(
        val onMethodClick: (PaymentMethod) -> Unit,
        val onCardDeleteClick: (PaymentMethod.Card) -> Unit,
        val onBonusesClick: () -> Unit
    ) : RecyclerView.Adapter<ViewHolder>() {
        var methods: List<PaymentMethod>? = null
        var bonuses: BonusInfo? = null
        var selectedMethod: PaymentMethod? = null

        override fun getItemCount(): Int {
            // Example: three methods with activatable bonuses gives four rows, and null methods
            // with null bonuses gives zero.
            return methods.let { it ?: emptyList() }.size + if (bonuses?.canActivate().orFalse()) 1 else 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The item after the last payment method offers to activate bonuses
            if (position > (methods?.lastIndex).orZero() && bonuses?.canActivate().orFalse()) {
                holder.textView.text = translator().translate("activateBonuses")
                holder.textView.setDrawableStart(
                    Drawables.Icon(
                        R.drawable.ic_bonus,
                        size = Drawables.Size.regular()
                    ).toDrawable()
                )
                holder.textView.setDrawableEnd(null)
                holder.divider.visibility = if (isDividerVisible(position)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The long click listener is cleared so a recycled card row doesn't keep its
                // delete action on this row.
                holder.root.setOnLongClickListener(null)
                holder.root.setOnClickListener {
                    onBonusesClick()
                }
                return
            }

            val method = methods?.get(position) ?: return

            holder.textView.setDrawableStart(
                Drawables.Icon(
                    paymentMethodIcon(method),
                    size = if (method is PaymentMethod.GooglePay) {
                        // Google Pay gets its own 28 by 20 dp icon box instead of the regular
                        // size.
                        Drawables.Size(dpToPxInt(28), dpToPxInt(20))
                    } else {
                        Drawables.Size.regular()
                    }
                ).toDrawable()
            )

            holder.textView.setDrawableEnd(
                Drawables.Icon(
                    if (selectedMethod == method) {
                        R.drawable.custom_checkbox_checked
                    } else {
                        R.drawable.custom_checkbox_unchecked
                    },
                    size = Drawables.Size.compact()
                ).toDrawable()
            )

            holder.textView.text = paymentMethodTitle(method)

            holder.divider.visibility = if (isDividerVisible(position)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.root.setOnClickListener {
                onMethodClick(method)
            }
            // Only cards react to a long click; other method types have the long click
            // listener cleared.
            if (method is PaymentMethod.Card) {
                holder.root.setOnLongClickListener {
                    onCardDeleteClick(method)
                    true
                }
            } else {
                holder.root.setOnLongClickListener(null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                PaymentMethodsViewItemBinding.inflate(parent.context.layoutInflater(), parent, false)
            )
        }

        /**
         * The bonus row never shows a divider. Each method row shows one when the bonus row
         * follows; otherwise every method row but the last does. Example: with three methods and
         * no bonuses, dividers appear under rows 0 and 1 only; with bonuses, they appear under
         * rows 0 to 2 and not under row 3.
         */
        private fun isDividerVisible(position: Int): Boolean {
            val isBonusesVisible = bonuses?.canActivate().orFalse()
            val lastIndex = (methods?.lastIndex).orZero()

            if (position > lastIndex && isBonusesVisible) {
                return false
            }
            return isBonusesVisible || methods?.lastIndex != position
        }
    }

    fun setMethods(methods: List<PaymentMethod>) {
        val adapter = adapter as Adapter
        // The list is copied, so later changes to the caller's list do not alter the rows the
        // adapter reports until the next set.
        adapter.methods = methods.toList()
        // The whole list is refreshed, since any item position may have changed.
        adapter.notifyDataSetChanged()
    }

    fun setSelectedMethod(method: PaymentMethod) {
        val adapter = adapter as Adapter
        // Both indices are found before the selection changes, so the old row and the new row can
        // each be redrawn; -1 means no matching row or no list yet.
        val previousSelectedMethodIndex =
            adapter.methods?.indexOfFirst { it == adapter.selectedMethod } ?: -1
        val selectedMethodIndex = adapter.methods?.indexOfFirst { it == method } ?: -1
        adapter.selectedMethod = method
        if (previousSelectedMethodIndex >= 0) {
            adapter.notifyItemChanged(previousSelectedMethodIndex)
        }
        if (selectedMethodIndex >= 0) {
            adapter.notifyItemChanged(selectedMethodIndex)
        }
    }

    /**
     * Only the field is set and nothing is notified, so the bonus row appears or disappears on the
     * next full refresh, such as a call to setMethods.
     */
    fun setBonuses(bonuses: BonusInfo) {
        (adapter as Adapter).bonuses = bonuses
    }

    var methodClick: ((PaymentMethod) -> Unit)? = null
    var bonusesClick: (() -> Unit)? = null
    var cardDeleteClick: ((PaymentMethod.Card) -> Unit)? = null
}
