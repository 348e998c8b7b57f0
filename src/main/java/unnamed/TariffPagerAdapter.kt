/*
 * Builds each tariff page on demand from a layout, filling it with the car classes, prices and
 * currency available at that moment; a page already built is not refreshed when they change. The
 * page view is itself the object the pager tracks, which isViewFromObject and destroyItem rely on.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import telsanix.taxi.isq.R

/**
 * The tariffs' details, one page a car class of fragment's CarClassesViewModel: its car, name,
 * description and price; the page's button calls onClick.
 */
class TariffPagerAdapter(
    private val fragment: Fragment,
    private val count: Int,
    private val onClick: () -> Unit,
) : PagerAdapter() {

    /**
     * A getter: each read asks ViewModelProvider, which returns the fragment's existing instance,
     * so every page reads the same model.
     */
    private val viewModel: CarClassesViewModel
        get() = ViewModelProvider(fragment)[CarClassesViewModel::class.java]

    override fun getCount(): Int = count

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.item_tariff_page, container, false)
        // A position past the list, or a list not loaded yet, leaves carClass null and the page's
        // texts empty.
        val carClass = viewModel.carClasses.value?.getOrNull(position)
        // Matched by classId, not by position; with no match, price stays null.
        val price = viewModel.prices.value.find { it.carClass.classId == carClass?.classId }?.price
        Glide.with(page).load(carClass?.imageUrl).into(page.findViewById(R.id.tariff_page_image)!!)
        page.findViewById<TextView>(R.id.tariff_page_name)!!.text = carClass?.name
        page.findViewById<TextView>(R.id.tariff_page_description)!!.text = carClass?.description
        // A price not calculated yet (none, or Price.EMPTY's -1) is not shown.
        val amount = price?.value?.takeIf { it > 0 }
        val currency = CoroutineUtils.componentHolder(fragment).component.host.settings.currency.value.symbol
        page.findViewById<TextView>(R.id.tariff_page_price)!!.text =
            amount?.let { (if (it.isWholeNumber()) it.toInt().toString() else it.toString()) + " " + currency }
        page.findViewById<MaterialButton>(R.id.tariff_page_button)!!.apply {
            text = Localization.get("core-actions", "ready")
            setOnClickListener { onClick() }
        }
        // PagerAdapter expects the page to be added to the container here, before it is returned
        // as the key.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
