package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

class NavigationMenuView(
    val binding: GeneralNavigationBinding,
    deviceInfo: DeviceInfo,
    val strings: StringResources
) : NavigationMenu {
	companion object {
		/**
		 * Hides the badge for any count of zero or below, negatives included. The label turns bold
		 * only while count is positive, and is restyled only when it already has a typeface.
		 */
		fun setBadge(view: TextView?, count: Int, label: TextView?) {
			view?.visibility = if (count > 0) View.VISIBLE else View.GONE
			view?.text = count.toString()
			if (label?.typeface != null) {
				label.typeface = Typeface.create(label.typeface, if (count > 0) Typeface.BOLD else Typeface.NORMAL)
			}
		}
	}
	
	/**
	 * The listener initializer below runs after this block, so a listener assigned here would be
	 * reset to null. The click lambdas read it only at click time.
	 */
	init {
		with(binding) {
			aboutAppVersion.text =
				ResourcesContainer.format("about-app", "version", "${deviceInfo.versionName} (${deviceInfo.versionCode})")
			aboutApp.text = ResourcesContainer.get("about-app", "aboutApp")
			help.text = ResourcesContainer.get("support", "help")
			paymentsTitle.text = ViewBinder.localization().getString("navigationMenuItemPaymentMethods")
			travelGuide.text = ViewBinder.localization().getString("navigationMenuItemTravelGuide")
			changeServiceTitle.text = ViewBinder.localization().getString("navigationMenuItemChangeService")
			newsTitle.text = ViewBinder.localization().getString("navigationMenuItemNews")
			promoActionsTitle.text = ViewBinder.localization().getString("navigationMenuItemPromoActions")
			settingsTitle.text = ViewBinder.localization().getString("navigationMenuItemSettings")
			orderHistory.text = ViewBinder.localization().getString("navigationMenuItemLastRides")
			driverManagement.text = ResourcesContainer.get("driver-management", "driverManagement")
			
			// Clicks do nothing until setItemClickListener supplies a handler.
			titleContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.PROFILE) }
			changeServiceContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.CHANGE_FIRM) }
			orderHistory.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.LAST_ORDERS_LIST) }
			favoriteAddresses.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.FAVORITE_ADDRESSES) }
			newsContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.NEWS) }
			driverManagement.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.DRIVER_MANAGEMENT) }
			promoActionsContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.PROMO_ACTIONS) }
			whoInvitedYou.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.WHO_INVITED_YOU) }
			help.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.HELP) }
			settingsTitle.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.SETTINGS) }
			aboutAppContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.ABOUT_APP) }
			travelGuide.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.TRAVEL_GUIDE) }
			paymentsContainer.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.PAYMENT_METHODS) }
			forDevelopers.setOnClickListener { listener?.invoke(NavigationMenu.MenuItem.FOR_DEVELOPERS) }
		}
	}
	
	private var listener: ((NavigationMenu.MenuItem) -> Unit)? = null
	
	/**
	 * Passing null turns every menu click into a no-op.
	 */
	override fun setItemClickListener(handler: MainMenuEventHandler?) {
		listener = handler
	}
	
	/**
	 * The current firm name uses the S size; every other sized view uses M.
	 */
	override fun applyTextSizes(sizes: Map<FontSize, Float>) {
		binding.run {
			phone.textSize = sizes[FontSize.M].toFloatOrZero()
			clientName.textSize = sizes[FontSize.M].toFloatOrZero()
			clientEmail.textSize = sizes[FontSize.M].toFloatOrZero()
			changeServiceCurrentFirmName.textSize = sizes[FontSize.S].toFloatOrZero()
			changeServiceTitle.textSize = sizes[FontSize.M].toFloatOrZero()
			orderHistory.textSize = sizes[FontSize.M].toFloatOrZero()
			favoriteAddresses.textSize = sizes[FontSize.M].toFloatOrZero()
			newsTitle.textSize = sizes[FontSize.M].toFloatOrZero()
			newsBadge.textSize = sizes[FontSize.M].toFloatOrZero()
			driverManagement.textSize = sizes[FontSize.M].toFloatOrZero()
			promoActionsTitle.textSize = sizes[FontSize.M].toFloatOrZero()
			promoActionsBadge.textSize = sizes[FontSize.M].toFloatOrZero()
			whoInvitedYou.textSize = sizes[FontSize.M].toFloatOrZero()
			help.textSize = sizes[FontSize.M].toFloatOrZero()
			settingsTitle.textSize = sizes[FontSize.M].toFloatOrZero()
			aboutAppVersion.textSize = sizes[FontSize.M].toFloatOrZero()
			aboutApp.textSize = sizes[FontSize.M].toFloatOrZero()
			travelGuide.textSize = sizes[FontSize.M].toFloatOrZero()
			forDevelopers.textSize = sizes[FontSize.M].toFloatOrZero()
		}
	}
	
	/**
	 * Hides every listed row first, so each call replaces the visible set rather than adding to
	 * it. An empty list leaves them all hidden. The order of items only affects which duplicate
	 * writes its text last, not row order.
	 */
	override fun showItems(items: List<ProfileAction>) {
		Logger2.log("Setting up navigation: $items")
		
		arrayOf(
			binding.titleContainer,
			binding.changeServiceContainer,
			binding.orderHistory,
			binding.favoriteAddresses,
			binding.newsContainer,
			binding.promoActionsContainer,
			binding.whoInvitedYou,
			binding.help,
			binding.settingsTitle,
			binding.aboutAppContainer,
			binding.travelGuide,
			binding.paymentsContainer,
			binding.forDevelopers
		).forEach { it?.visibility = View.GONE }
		
		items.forEach { item ->
			when (item) {
				is ProfileAction.Profile -> {
					binding.titleContainer.visibility = View.VISIBLE
					binding.phone.text = item.clientPhone
					binding.clientName.text = item.name
					binding.clientEmail.text = item.email
					// Empty name or email lines are hidden; the phone line is always shown with
					// the profile.
					val nameIsEnabled = item.name.isNotEmpty()
					val emailIsEnabled = item.email.isNotEmpty()
					binding.clientName.isVisible = nameIsEnabled
					binding.clientEmail.isVisible = emailIsEnabled
				}
				is ProfileAction.ChangeFirm -> {
					binding.changeServiceContainer.visibility = View.VISIBLE
					binding.changeServiceCurrentFirmName.text = item.firmName
				}
				is ProfileAction.LastOrders -> {
					binding.orderHistory.visibility = View.VISIBLE
				}
				is ProfileAction.News -> {
					binding.newsContainer.visibility = View.VISIBLE
				}
				is ProfileAction.DriverManagement -> {
					binding.driverManagement.visibility = View.VISIBLE
				}
				is ProfileAction.PromoActions -> {
					binding.promoActionsContainer.visibility = View.VISIBLE
				}
				is ProfileAction.WhoInvitedYou -> {
					binding.whoInvitedYou.visibility = View.VISIBLE
					// The text is set only when the row is shown.
					binding.whoInvitedYou.text =
						ViewBinder.localization().getString("navigationMenuItemEnterPromoCode")
				}
				is ProfileAction.Help -> {
					binding.help.visibility = View.VISIBLE
				}
				is ProfileAction.Settings -> {
					binding.settingsTitle.visibility = View.VISIBLE
				}
				is ProfileAction.AboutApp -> {
					binding.aboutAppContainer.visibility = View.VISIBLE
				}
				is ProfileAction.TravelGuide -> {
					binding.travelGuide.visibility = View.VISIBLE
				}
				is ProfileAction.Payments -> {
					binding.paymentsContainer.visibility = View.VISIBLE
					// Icon and selected name are both refreshed on every call from the same
					// selectedMethod.
					binding.paymentsIcon.setImageDrawable(
						binding.paymentsContainer.context.icon(
							PaymentMethodsUi.iconRes(item.selectedMethod)
						)
					)
					binding.paymentsSelected.text = item.selectedMethod.getName()
				}
				is ProfileAction.ForDevelopers -> {
					binding.forDevelopers.visibility = View.VISIBLE
				}
			}
		}
	}
	
	/**
	 * A count of zero or below hides the news badge and un-bolds its title.
	 */
	override fun setNewsCount(count: Int) {
		setBadge(binding.newsBadge, count, binding.newsTitle)
	}
	
	override fun setPromoActionsCount(count: Int) {
		setBadge(binding.promoActionsBadge, count, binding.promoActionsTitle)
	}
}
