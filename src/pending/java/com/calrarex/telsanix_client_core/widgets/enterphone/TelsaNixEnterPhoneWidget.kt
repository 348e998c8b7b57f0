/*
 * A compound view pairing a flag icon with a phone-number field whose input is shaped by a
 * selected PhoneMask. The constructor inflates the layout and requires both child views. Masks
 * come from dataSource, which is reloaded when the source is assigned or the flag is tapped.
 * applyMask chooses a mask, loads its icon, attaches a fresh MaskAttacher and clears the field.
 * The field stays enabled only while a mask is selected, and each edit reports validity to the
 * delegate. The nested adapter lists masks with icon, leading prefix and title, and reports taps
 * by position.
 */
package com.calrarex.telsanix_client_core.widgets.enterphone

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.c
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrarex.telsanix_client_core.databinding.ViewPhoneMaskBinding
import telsanix.taxi.isq.R
import unnamed.DataSource
import unnamed.Delegate
import unnamed.Drawables
import unnamed.ErrorReporter
import unnamed.MaskAttacher
import unnamed.MaskFormat
import unnamed.MaskSymbol
import unnamed.MaskSymbols
import unnamed.PhoneMask
import unnamed.ViewFinder
import unnamed.context
import unnamed.dp
import unnamed.glide
import unnamed.layoutInflater

class TelsaNixEnterPhoneWidget: c {
    constructor(context: Context, attrsSet: AttributeSet) : super(context, attrsSet) {
        this.context.layoutInflater.inflate(R.layout.telsanix_enter_phone_widget, this)

        // A missing view fails construction at once, and the message names the resource.
        val icon = ViewFinder.findView<AppCompatImageView>(this, R.id.uepw_flag_icon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.uepw_flag_icon))
        val field = ViewFinder.findView<AppCompatEditText>(this, R.id.uepw_phone_number_text_field)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.uepw_phone_number_text_field))
        flagIcon = icon
        phoneField = field

        // A tap only reloads items from the data source.
        flagIcon.setOnClickListener {
            refreshItems()
        }

        phoneField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Valid when the text length equals the total token count, literals included.
                    // For tokens "+7 (ddd)" (8 tokens), the text "+7 (912)" has length 8, so it is
                    // valid.
                    delegate?.setValid(selectedMask?.tokens?.size == phoneField.length())
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Edit mode skips building the drawable. Outside it, the background is a 1.5dp
        // primary-colour outline with 4dp corners.
        background = if (!isInEditMode) Drawables.Outline(
            R.color.colorPrimary,
            1.5f.dp.toInt(),
            Drawables.Corners(4f.dp)
        ).build() else null

        setPadding(8.dp, 8.dp,8.dp,8.dp)
    }

    var delegate: Delegate? = null

    /**
     * The setter reloads items at once, and a null source gives an empty list.
     */
    var dataSource: DataSource? = null
        set(value) {
            field = value
            refreshItems()
        }

    private lateinit var flagIcon: ImageView
    private lateinit var phoneField: EditText

    var items: List<PhoneMask> = listOf()
    var selectedMask: PhoneMask? = null
        /**
         * Only this class can change the selection. The field is disabled whenever no mask is
         * selected.
         */
        private set(value) {
            field = value
            phoneField.isEnabled = value != null
        }

    /**
     * The old attacher is detached first, so its watcher stops seeing the field. With a mask, a
     * new attacher is attached before setText, so the new value passes through it. Without a mask,
     * the value is set raw.
     */
    var phoneNumber: String
        get() = phoneField.text?.toString() ?: ""
        set(value) {
            maskAttacher?.apply {
                view?.removeTextChangedListener(this)
                view = null
            }
            if (selectedMask == null) {
                phoneField.setText(value)
            }
            else {
                maskAttacher = MaskAttacher(MaskFormat.of(createMaskTokens(selectedMask!!.tokens))).apply {
                    attach(phoneField)
                }
                phoneField.setText(value)
            }
        }

    /**
     * Counts tokens whose symbol is a digit, 'd' or '+'. For "+7 (ddd)" that is '+', '7' and three
     * 'd', so 5.
     */
    val validSymbolsCount: Int
        get() {
            val tokens = selectedMask?.tokens ?: return 0
            return tokens.filter {
                it.symbol.isDigit() || it.symbol == 'd' || it.symbol == '+'
            }.size
        }

    fun refreshItems() {
        items = dataSource?.items() ?: listOf()
    }

    private var maskAttacher: MaskAttacher? = null
    fun applyMask(mask: PhoneMask?) {
        // Set before anything else, so a null mask disables the field. The early return below then
        // leaves the icon and text as they were.
        selectedMask = mask
        maskAttacher?.apply {
            view?.removeTextChangedListener(this)
            view = null
        }
        mask ?: return
        // A mask without an icon URL keeps the previously shown flag.
        if (mask.iconUrl != null) {
            glide()
                .load(mask.iconUrl!!)?.into(flagIcon)
        }

        maskAttacher = MaskAttacher(MaskFormat.of(createMaskTokens(mask.tokens))).apply {
            attach(phoneField)
        }

        // Clears any number typed under the previous mask.
        phoneField.setText("")
    }

    /**
     * Keeps token order. Type 1 becomes a digit placeholder, and any other type becomes a literal
     * of its symbol.
     */
    fun createMaskTokens(tokens: List<PhoneMask.Token>) : Array<MaskSymbol> {
        return tokens.mapIndexed { i, _ ->
            if (tokens[i].type == 1)
                MaskSymbols.digit()
            else
                MaskSymbols.literal(tokens[i].symbol)

        }.toTypedArray()
    }

    /**
     * Focus requests go to the inner text field rather than to the container.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return phoneField.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * The item list is fixed at construction, and clicks report the adapter position to
     * clickListener.
     */
    class PhoneMaskAdapter(
        private val items: List<PhoneMask>,
        private val clickListener: (position: Int) -> Unit
    ) : RecyclerView.Adapter<PhoneMaskAdapter.PhoneMaskViewHolder>() {
        inner class PhoneMaskViewHolder(binding: ViewPhoneMaskBinding, clickListener: (position: Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

            private val clickHandler = clickListener

            val title = binding.phoneMaskTitle
            val mask = binding.phoneMaskMask
            val icon = binding.phoneMaskIcon

            init {
                binding.root.setOnClickListener {
                    // The position is read at click time, not at bind time.
                    clickHandler(adapterPosition)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(holder: PhoneMaskViewHolder, position: Int) {
            val item = items[position]
            // A failed icon load is printed and reported instead of thrown, so the title and mask
            // still bind.
            try {
                if (item.iconUrl != null) {
                    Glide.with(holder.context)
                        .load(item.iconUrl!!)?.into(holder.icon)
                }
            }
            catch (exception: Exception) {
                exception.printStackTrace()
                ErrorReporter.Holder.instance.report(exception)
            }

            // Only the leading part of the mask, up to the first formatting or digit placeholder
            holder.mask.text = buildString {
                item.tokens.forEach {
                    // return@buildString ends the whole loop, not just this symbol. Tokens '+',
                    // '4', '4', ' ', 'd' give "+44".
                    if (it.symbol == '(' || it.symbol == ')' || it.symbol == ' ' || it.symbol == 'd' || it.symbol == '-') {
                        return@buildString
                    }
                    append(it.symbol)
                }
            }
            holder.title.text = items[position].title
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneMaskViewHolder {
            // Not attached to the parent here, because RecyclerView adds the row itself.
            val binding = ViewPhoneMaskBinding.inflate(parent.context.layoutInflater, parent, false)
            return PhoneMaskViewHolder(binding, clickListener)
        }
    }
}
