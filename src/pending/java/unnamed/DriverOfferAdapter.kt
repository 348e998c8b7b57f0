/*
 * Binds a list of driver offers to recycler cards inflated from driver_offered_card. Each card
 * shows the driver's photo, offered price, car model and number, rating and name. Its accept and
 * decline buttons call back with that card's driver. Button labels come from the core-actions
 * localization group.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import telsanix.client.domain.drivers.Driver
import telsanix.taxi.isq.R

class DriverOfferAdapter(private val drivers: List<Driver>, private val onAccept: (Driver) -> Unit, private val onDecline: (Driver) -> Unit, private val currencySymbol: String) : BindingAdapter<ItemBinding>() {
	override fun getItemCount(): Int = drivers.size
	override fun onBindViewHolder(context: Context, holder: ItemBinding, position: Int) {
		val b = holder as DriverOfferedCardBinding
		val driver = drivers[position]
		// Both branches load into the avatar, so a recycled card always replaces the previous
		// driver's image, falling back to the bundled vodyatel drawable when there is no photo
		// URL.
		if (driver.photoUrl != null) { Glide.with(CoreAndroidExtensionsInitializer.appContext).load(driver.photoUrl).apply(Filter()).into(b.avatar) }
		else { Glide.with(CoreAndroidExtensionsInitializer.appContext).load(R.drawable.vodyatel).apply(Filter()).into(b.avatar) }
		// A null offered price sets empty text, so a recycled card does not keep an old price.
		b.price.text = driver.offeredPrice?.let { "${formatNumber(2, it)} $currencySymbol" } ?: ""
		b.carModel.text = "${driver.carInfo.model} ${driver.carInfo.number}"
		b.rating.text = formatNumber(1, driver.rating)
		// The rating gets a primary-coloured star drawable at its start, spaced 4 dp from the
		// text.
		setStartDrawable(b.rating, ResourceSpec(R.drawable.ic_star, R.color.colorPrimary, Size16).createDrawable())
		b.rating.compoundDrawablePadding = dpToPxInt(4)
		b.accept.setOnClickListener { onAccept(driver) }
		b.name.text = driver.driverName
		b.decline.setOnClickListener { onDecline(driver) }
		b.accept.text = Localization.getString("core-actions", "accept")
		b.decline.text = Localization.getString("core-actions", "decline")
		// An 8 dp radius, converted to pixels, is applied to all four corners of the card
		// background.
		val r = dpToPxFloat(8.0F)
		b.root.background = BorderSpec(R.color.colorLightBackground, cornerRadiusPx = CornerRadii(r, r, r, r)).createDrawable()
	}
	override fun onCreateViewHolder(view: RecyclerView): ItemBinding = DriverOfferedCardBinding.bind(LayoutInflater.from(view.context).inflate(R.layout.driver_offered_card, view, false))
}
