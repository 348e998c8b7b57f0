/*
 * Fills a navigation menu's views from a binding. The constructor sets fixed labels and wires each
 * row's click to the current listener; showItems shows only the rows named in a list of
 * ProfileAction values; the other methods set text sizes and the news and promo badges. Clicks
 * reach whatever handler setItemClickListener last stored, so rows clicked before a handler is set
 * do nothing.
 */
package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

class NavigationMenuView(
    val binding: NavigationLayoutBinding,
    deviceInfo: AppModuleInfo,
    val strings: StringResources
) : NavigationMenu {
	companion object {
		/**
		 * Shows the badge with the count only when count is positive, and bolds the label to
		 * match: count 3 shows "3" and a bold label, while 0 or a negative count hides the badge
		 * and restores normal weight. A label with no typeface is left as it is.
		 */
		fun setBadge(view: TextView?, count: Int, label: TextView?) {
			view?.visibility = if (count > 0) View.VISIBLE else View.GONE
			view?.text = count.toString()
			if (label?.typeface != null) {
				label.typeface = Typeface.create(label.typeface, if (count > 0) Typeface.BOLD else Typeface.NORMAL)
			}
		}
	}
	
	init {
		with(binding) {
			// The version line combines versionName and versionCode, so name 2.1 with code 40 is
			// passed as "2.1 (40)" to the about-app version format.
			aboutAppVersion.text =
				ResourcesContainer.getFormattedString("about-app", "version", "${deviceInfo.versionName} (${deviceInfo.versionCode})")
			aboutApp.text = ResourcesContainer.getString("about-app", "aboutApp")
			help.text = ResourcesContainer.getString("support", "help")
			paymentsTitle.text = strings.getString("navigationMenuItemPaymentMethods")
			travelGuide.text = strings.getString("navigationMenuItemTravelGuide")
			changeServiceTitle.text = strings.getString("navigationMenuItemChangeService")
			newsTitle.text = strings.getString("navigationMenuItemNews")
			promoActionsTitle.text = strings.getString("navigationMenuItemPromoActions")
			settingsTitle.text = strings.getString("navigationMenuItemSettings")
			orderHistory.text = strings.getString("navigationMenuItemLastRides")
			driverManagement.text = ResourcesContainer.getString("driver-management", "driverManagement")
			
			// Each lambda reads listener when the row is clicked, not when it is attached, so a
			// handler set later by setItemClickListener still receives these events.
			titleContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.Profile) }
			changeServiceContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.ServiceChoose) }
			orderHistory.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.LastRides) }
			favoriteAddresses.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.Ignored) }
			newsContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.News) }
			driverManagement.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.DriverManagement) }
			promoActionsContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.PromoActions) }
			whoInvitedYou.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.EnterPromo) }
			help.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.Support) }
			settingsTitle.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.Preferences) }
			aboutAppContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.AboutApp) }
			travelGuide.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.TravelGuide) }
			paymentsContainer.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.Payments) }
			forDevelopers.setOnClickListener { listener?.invoke(MenuContract.MenuEvent.ForDevelopers) }
		}
	}
	
	/**
	 * Set through setItemClickListener; while it is null, clicks on the rows are dropped.
	 */
	private var listener: ((MenuContract.MenuEvent) -> Unit)? = null
	
	override fun setItemClickListener(handler: MainMenuEventHandler?) {
		listener = handler
	}
	
	/**
	 * Every view takes the FontSize.M entry except the current firm name, which takes FontSize.S;
	 * a missing entry goes through toFloatOrZero instead of failing.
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
	
	override fun showItems(items: List<ProfileAction>) {
		Logger2.log("Setting up navigation: $items")
		
		// All toggled rows are hidden first, so a repeat call with a shorter list removes rows
		// that are no longer listed; the loop below then reveals only the rows that are present.
		arrayOf(
			binding.titleContainer,
			binding.changeServiceContainer,
			binding.orderHistory,
			binding.favoriteAddresses,
			binding.newsContainer,
			binding.driverManagement,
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
					// The name and email lines collapse when their text is empty, leaving only the
					// phone under the profile header.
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
					// The promo row's text is set here from strings rather than in the
					// constructor, unlike the other row labels.
					binding.whoInvitedYou.text =
						strings.getString("navigationMenuItemEnterPromoCode")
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
					// The icon and the caption both come from the selected payment method; the
					// icon is looked up through getDrawableOrThrow.
					binding.paymentsIcon.setImageDrawable(
						binding.paymentsContainer.context.getDrawableOrThrow(
							PaymentMethodsUi.iconRes(item.selectedMethod)
						)
					)
					binding.paymentsSelected.text = item.selectedMethod.getName()
				}
				is ProfileAction.ForDevelopers -> {
					binding.forDevelopers.visibility = View.VISIBLE
				}
				// No row shows the favourite addresses or the bonuses.
				is ProfileAction.Addresses, is ProfileAction.Bonuses -> {}
			}
		}
	}
	
	/**
	 * The news and promo badges share setBadge, and each is paired with its own title label for
	 * the bold toggle.
	 */
	override fun setNewsCount(count: Int) {
		setBadge(binding.newsBadge, count, binding.newsTitle)
	}
	
	override fun setPromoActionsCount(count: Int) {
		setBadge(binding.promoActionsBadge, count, binding.promoActionsTitle)
	}
}
