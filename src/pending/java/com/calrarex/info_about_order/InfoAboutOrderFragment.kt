/*
 * Shows the details of one past order, meaning its price, car, driver, creation date and route
 * points, and lets the user star or block that driver. The order arrives as a ParcelableOrder
 * argument built by getArguments. In onViewCreated, the component held on the nav graph's back
 * stack entry supplies repositories for two view model factories. Those factories must be assigned
 * before either view model is first read. Labels come from Translations, and text sizes follow
 * TextSizeProvider for as long as the view lives.
 */
package com.calrarex.info_about_order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrarex.domain.current_orders.Order
import com.calrarex.info_about_order.databinding.FragmentAllOrderHistoryBinding
import com.calrarex.telsanix_client_core.parcelable.ParcelableOrder
import com.calrarex.telsanix_client_core.widgets.YandexLikeAlertDialog
import java.time.LocalDateTime
import java.util.Objects
import unnamed.InfoAboutOrderComponent
import unnamed.InfoAboutOrderComponentHolder
import unnamed.InfoAboutOrderViewModel
import unnamed.PointsAdapter
import unnamed.SingleDriverViewModel
import unnamed.TextSize
import unnamed.TextSizeProvider
import unnamed.argument
import unnamed.floatOrZero
import unnamed.format
import unnamed.getArgument
import unnamed.getViewModel
import unnamed.intOrZero
import unnamed.minutesBetween
import unnamed.navigateTo
import unnamed.orFalse
import unnamed.toJavaLocalDateTime
import unnamed.toParcelable
import unnamed.viewBinding

class InfoAboutOrderFragment : Fragment(R.layout.fragment_all_order_history) {
    /**
     * Binds against requireView(), so the binding may only be read between onViewCreated and view
     * destruction.
     */
    private val binding by viewBinding { FragmentAllOrderHistoryBinding.bind(requireView()) }
    private val order by argument<ParcelableOrder>(ORDER_KEY)
    lateinit var factory: InfoAboutOrderViewModel.Factory
    lateinit var singleDriverManagerFactory: SingleDriverViewModel.Factory
    /**
     * viewModels calls the factory lambda lazily on first access. Reading this delegate before the
     * lateinit factory is assigned throws UninitializedPropertyAccessException.
     */
    private val viewModel by viewModels<InfoAboutOrderViewModel> { factory }
    private val singleDriverViewModel by viewModels<SingleDriverViewModel> { singleDriverManagerFactory }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { /* Stub for disable click to previous fragment */ }
        // The component is kept by the nav graph's back stack entry
        with(
            getViewModel(
                findNavController().getBackStackEntry(R.id.info_about_order_nav_graph),
                InfoAboutOrderComponentHolder::class.java
            ).component as InfoAboutOrderComponent
        ) {
            // Both factories are assigned here, before setOrder and the observers below touch the
            // view models. Moving any view model access above this block would fail.
            factory = InfoAboutOrderViewModel.Factory(
                Objects.requireNonNull(
                    dependencies.settingsRepository(),
                    "Cannot return null from a non-@Nullable component method"
                )
            )
            singleDriverManagerFactory = SingleDriverViewModel.Factory(
                Objects.requireNonNull(
                    dependencies.driversRepository(),
                    "Cannot return null from a non-@Nullable component method"
                )
            )
        }
        // Converts the argument back into the domain Order that the driver view model and the
        // bindings below use.
        val order = this.order.toOrder()
        singleDriverViewModel.setOrder(order)
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        // An emission of isBlocked leaves this screen only when the driver is blocked.
        singleDriverViewModel.isBlocked.observe(viewLifecycleOwner) { if (orFalse(it)) findNavController().navigateUp() }
        binding.aboutRideTitle.text = Translations.get("last-rides", "aboutRide")
        binding.aboutDriverTitle.text = Translations.get("last-rides", "aboutDriver")
        binding.toolbar.title = Translations.get("last-rides", "aboutRide")
        binding.help.text = Translations.get("support", "help")
        // Each helpText emission overwrites the translated label set just above.
        singleDriverViewModel.helpText.observe(viewLifecycleOwner) { binding.help.text = it }
        binding.driverManagerView.setOnStarClickListener(singleDriverViewModel::onStarDriver)
        // A driver who is already blocked is unblocked directly, passing an empty reason.
        // Otherwise the confirmation dialog is opened.
        binding.driverManagerView.setOnBlockClickListener {
            if (orFalse(singleDriverViewModel.isBlocked.value)) singleDriverViewModel.onBlockDriver("")
            else {
                // Registered before navigating, with this fragment as lifecycle owner, so the
                // dialog's result is received here and then ignored.
                parentFragmentManager.setFragmentResultListener("YandexLikeAlertDialog::RESULT", this@InfoAboutOrderFragment) { _, _ -> }
                findNavController().navigateTo(
                    R.id.action_infoAboutOrderFragment_to_yandexLikeAlertDialog,
                    YandexLikeAlertDialog.getArgument()
                )
            }
        }
        binding.help.setOnClickListener {

        }
        binding.points.layoutManager = LinearLayoutManager(activity)
        with(order) {
            // The value drops its decimal part when isInteger holds. For example, 250.0 is shown
            // as 250, while 250.5 is shown unchanged, each followed by the currency symbol from
            // settings.
            binding.price.text =
                "${if (isInteger(price.orderId)) price.orderId.toInt() else price.orderId} ${viewModel.settings.currency().value.symbol}"
            // A missing driver or car yields the text "null" in each missing slot.
            binding.carModel.text = "${driver?.car?.brand} ${driver?.car?.color} ${driver?.car?.number}"
            binding.driverName.text = driver?.name
            binding.date.text = timeOfCreate?.format("dd MMMM, HH:mm")
            // Help is hidden once the order is six or more minutes old. An order created 4 minutes
            // ago still shows help, and one created 10 minutes ago hides it. A null creation time
            // passes null to intOrZero.
            binding.help.isGone = intOrZero(
                timeOfCreate?.toJavaLocalDateTime()?.let { it.minutesBetween(LocalDateTime.now()) }
            ) >= 6
            binding.points.adapter = PointsAdapter(order.addresses)
        }
        // Sizes are reapplied on every emission, so a size change updates the screen while it is
        // open.
        TextSizeProvider.textSizes().observe(viewLifecycleOwner) {
            with(binding) {
                aboutRideTitle.textSize = floatOrZero(it[TextSize.XXXL])
                aboutDriverTitle.textSize = floatOrZero(it[TextSize.XXXL])
                help.textSize = floatOrZero(it[TextSize.M])
                date.textSize = floatOrZero(it[TextSize.M])
                price.textSize = floatOrZero(it[TextSize.M])
                driverManagerView.binding.textName.textSize = floatOrZero(it[TextSize.S])
                driverManagerView.binding.textCar.textSize = floatOrZero(it[TextSize.S])
            }
        }
    }

    companion object {
        private const val ORDER_KEY = "ORDER_KEY"

        /**
         * Uses the same ORDER_KEY that the argument delegate reads, so callers must build
         * arguments through this method.
         */
        fun getArguments(order: Order) = bundleOf(ORDER_KEY to order.toParcelable())
    }
}
