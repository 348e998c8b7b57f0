/*
 * Compound view that pairs a floating action button with a caption beneath it in a vertical
 * LinearLayout. Every constructor inflates the layout first, and the ones that receive an
 * AttributeSet then read the FabWithText attributes to set the button tint, the icon and the
 * caption. Click listeners set on this view are forwarded to the button.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import unnamed.FunctionsHelper
import unnamed.setVisible

import telsanix.taxi.isq.R

class FabWithText : LinearLayout {

    private var fab: FloatingActionButton? = null
    var text: TextView? = null

    /**
     * Without attributes the button and caption keep the defaults from the inflated layout.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        applyAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
        applyAttributes(attrs)
    }


    fun initView() {
        orientation = LinearLayout.VERTICAL
        val v = inflate(context, R.layout.view_fab_with_text, this)
        fab = v.findViewById(R.id.fab_with_text_fab)
        text = v.findViewById(R.id.fab_with_text_text)
    }

    /**
     * The listener goes only to the button, so the container and caption never receive it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        fab?.setOnClickListener(l)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        // The numeric indexes below are positions in the FabWithText styleable array.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FabWithText)

        fab?.backgroundTintList = typedArray.getColorStateList(0)

        // A missing icon attribute gives -1, which is passed unchanged to getIcon.
        val resId = typedArray.getResourceId(1, -1)
        fab?.setImageDrawable(
            FunctionsHelper.getIcon(
                context,
                resId
            )
        )

        val textString = typedArray.getString(2)
        // A missing caption hides the text view, while a caption that is given replaces the layout
        // text.
        if (textString == null) {
            text.setVisible(false)
        } else {
            text?.text = textString
        }

        // The typed array is recycled only after every value has been read from it.
        typedArray.recycle()
    }

}
