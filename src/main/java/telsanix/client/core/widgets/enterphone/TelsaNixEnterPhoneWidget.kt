/*
 * Phone-number entry view that inflates a flag icon and a text field, and formats the field with a
 * PhoneMaskWatcher built from the chosen country's mask characters. bindCountry and setPhoneNumber
 * both detach the current watcher from the view it holds before making a new one, so the old mask
 * stops reacting to edits. After every edit, the text listener tells delegate whether the typed
 * length equals the mask length. The nested adapter lists countries with their icon, name and mask
 * prefix, and reports row clicks by position.
 */
package telsanix.client.core.widgets.enterphone

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import unnamed.Background
import unnamed.Background.CornerRadii
import androidx.viewbinding.ViewBindings
import unnamed.ErrorReporter
import unnamed.dp
import com.calrarex.coremobile.inputformatting.InputMaskElement
import unnamed.OrderStateListener
import unnamed.PhoneMaskWatcher
import unnamed.MaskFormatter
import unnamed.CountryDataSource
import unnamed.Country
import telsanix.taxi.isq.databinding.ViewPhoneMaskBinding
import unnamed.MaskChar

import telsanix.taxi.isq.R

class TelsaNixEnterPhoneWidget
@JvmOverloads
constructor(c: Context, attrsSet: AttributeSet) : LinearLayoutCompat(c, attrsSet) {
    private val flagIcon: AppCompatImageView
    private val phoneInput: AppCompatEditText

    private var countries: List<Country> = emptyList()
    // Null means no mask is applied: the field is disabled, and setPhoneNumber writes text
    // unformatted.
    private var selectedCountry: Country? = null
    // Kept so it can be detached before a replacement is attached.
    private var maskWatcher: PhoneMaskWatcher? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.telsanix_enter_phone_widget, this)
        // inflate has already added the children to this view, so the lookups find them here; a
        // layout without either id fails at construction with the resource name in the message.
        flagIcon = ViewBindings.findChildViewById<android.view.View>(this, R.id.uepw_flag_icon) as AppCompatImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.uepw_flag_icon))
        phoneInput = ViewBindings.findChildViewById<android.view.View>(this, R.id.uepw_phone_number_text_field) as AppCompatEditText?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.uepw_phone_number_text_field))

        flagIcon.setOnClickListener {
        }
        phoneInput.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null)
                    // The comparison counts every mask element, literals included, against the
                    // displayed text length. With mask chars "+7 ddd" (6 elements), the text "+7
                    // 123" passes true and "+7 12" passes false; with no country it is always
                    // false.
                    delegate?.setLoading(selectedCountry != null && selectedCountry!!.chars.size == phoneInput.length())
            }
        })

        // In the layout editor no drawable is built and the background is left null.
        background = if(!isInEditMode)
            Background.Builder(
                colorRes = R.color.colorPrimary,
                strokeWidth = dp(1.5F).toInt(),
                cornerRadius = dp(4F).let {
                    CornerRadii(it, it, it, it)
                }
            ).createDrawable()
        else null

        setPadding(
            dp(8),
            dp(8),
            dp(8),
            dp(8),
        )
    }

    var delegate: OrderStateListener? = null
    var dataSource: CountryDataSource? = null
        // Assigning a source reloads countries at once; a null source leaves an empty list.
        set (value) {
            field = value
            refreshCountries()
        }

    private fun setSelectedMask(country: Country?) {
        selectedCountry = country
        phoneInput.isEnabled = country != null
    }

    fun refreshCountries() {
        countries = dataSource?.getCountries() ?: emptyList()
    }

    // Order matters: the selection and enabled state change first, then the old watcher is
    // detached. A null country returns there, leaving a disabled field with no active watcher. If
    // the new country has no imageUrl, the previous flag stays shown.
    fun bindCountry(cu: Country?) {
        setSelectedMask(cu)

        maskWatcher?.let {
            it.view?.removeTextChangedListener(it)
            it.view = null
        }
        if(cu == null)
            return

        flagIcon.let {
            cu.imageUrl?.let { url -> Glide.with(this).load(url)?.into(it) }
        }

        maskWatcher = PhoneMaskWatcher(MaskFormatter(toMasks(cu.chars)))
        maskWatcher!!.attach(phoneInput)
        // The field is cleared after the new watcher is attached, so it starts empty under the new
        // mask.
        phoneInput.setText("")
    }

    // Focus requests on the widget go straight to the text field.
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return phoneInput.requestFocus(direction, previouslyFocusedRect)
    }

    // Returns the text as displayed, mask literals included, or an empty string when the field has
    // no text.
    fun getPhoneNumber(): String {
        return phoneInput.text?.toString() ?: ""
    }

    fun setPhoneNumber(number: String) {
        maskWatcher?.let {
            it.view?.removeTextChangedListener(it)
            it.view = null
        }
        if(selectedCountry == null)
            phoneInput.setText(number)
        else {
            // The watcher is rebuilt from the selected country's chars and attached before
            // setText, so the given number is written with the mask active.
            maskWatcher = fun Country.(number: String): PhoneMaskWatcher {
                return PhoneMaskWatcher(MaskFormatter(toMasks(chars)))
                    .apply { attach(phoneInput) }
            }(selectedCountry!!, number)
            phoneInput.setText(number)
        }
    }

    // Counts the mask elements that stand for dialable symbols: for chars "+7 (ddd)" it counts
    // '+', '7' and three 'd', giving 5. With no country it gives 0.
    fun getValidSymbolsCount(): Int {
        return selectedCountry?.chars?.count {
            it.symbol.isDigit() || it.symbol == 'd' || it.symbol == '+'
        } ?: 0
    }

    companion object Mask {
        /**
         * One element is produced per mask char, in the same order.
         */
        fun toMasks(list: List<MaskChar>): Array<InputMaskElement> {
            return list.map {
                // Placement 1 symbols become digit slots; every other placement is matched literally by
                // its character.
                if(it.placement == 1)
                    InputMaskElement.Digit
                else
                    InputMaskElement.Hardcoded(it.symbol.toString())
            }.toTypedArray()
        }
    }

    class PhoneMaskAdapter(val list: List<Country>, val clickListener: (Int) -> Unit) : RecyclerView.Adapter<PhoneMaskAdapter.PhoneMaskViewHolder>() {
        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: PhoneMaskViewHolder, position: Int) {
            val country = list[position]
            // A failed image load is printed and reported, and binding goes on to fill the text
            // views.
            try {
                country.imageUrl?.let {
                    Glide.with(holder.itemView.context).load(it)?.into(holder.iconView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.Default.reporter.report(e)
            }
            // Builds the prefix shown for a country by copying symbols up to the first bracket,
            // space, 'd' or '-': "+7 (ddd)" shows "+7", and a mask that starts with 'd' shows
            // nothing.
            holder.maskView.text = StringBuilder().apply{
                val symbols = country.chars
                for (maskSymbol in symbols) {
                    if(maskSymbol.symbol == '(' || maskSymbol.symbol == ')' || maskSymbol.symbol == ' ' || maskSymbol.symbol == 'd' || maskSymbol.symbol == '-')
                        break
                    append(maskSymbol.symbol)
                }
            }
            holder.titleView.text = list[position].name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneMaskViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_phone_mask, parent, false)
            // These three lookups only check that the views exist and fail with the missing id's
            // name; the holder takes its views from the binding. The row root must be a
            // FrameLayout for the cast below.
            val iconView = ViewBindings.findChildViewById<android.view.View>(view, R.id.phone_mask_icon) as AppCompatImageView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.phone_mask_icon))
            val maskView = ViewBindings.findChildViewById<android.view.View>(view, R.id.phone_mask_mask) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.phone_mask_mask))
            val titleView = ViewBindings.findChildViewById<android.view.View>(view, R.id.phone_mask_title) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.phone_mask_title))
            return PhoneMaskViewHolder(ViewPhoneMaskBinding.bind(view as FrameLayout), clickListener)
        }

        class PhoneMaskViewHolder(v: ViewPhoneMaskBinding, val clickListener: (Int) -> Unit) : RecyclerView.ViewHolder(v.root) {
            val titleView: TextView = v.phoneMaskTitle
            val maskView: TextView = v.phoneMaskMask
            val iconView: AppCompatImageView = v.phoneMaskIcon

            init {
                // The position is read at click time, so it follows later moves; it is
                // RecyclerView.NO_POSITION when the holder no longer maps to an item.
                v.root.setOnClickListener { clickListener.invoke(adapterPosition) }
            }
        }
    }
}
