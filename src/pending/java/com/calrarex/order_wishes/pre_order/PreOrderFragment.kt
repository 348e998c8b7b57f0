/*
 * Shows a pre-order date and time picker and keeps the view model's selected date-time in step
 * with both pickers. On view creation it gets the view model factory from the component holder,
 * initializes the view model with the initial date argument, sets translated labels and wires the
 * listeners. Each picker change builds a full LocalDateTime from its own new value plus the other
 * picker's current value. Accept calls enter on the view model, and a positive exceededDays value
 * shows a toast with that count.
 */
package com.calrarex.order_wishes.pre_order

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.calrarex.order_wishes.databinding.FragmentPreOrderPickerBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import java.time.LocalDateTime
import telsanix.taxi.isq.R
import PreOrderViewModel
import Translations
import ViewModelFactoryProvider

class PreOrderFragment : BaseFragment() {

    lateinit var factory: ViewModelProvider.Factory

    var wasInitialized = false

    /**
     * Scoped to this fragment's own ViewModelStore through the two provider wrappers; the factory
     * lambda is only read when the view model is first created.
     */
    private val viewModel by createViewModelLazy(
        PreOrderViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this))
    ) { factory }

    private val binding by viewBindingScheme { FragmentPreOrderPickerBinding.bind(requireView()) }

    private val initialDatePre by argument<LocalDateTime>(INITIAL_DATE_PRE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory has to be set before the view model is first accessed
        factory = (componentHolder().component as ViewModelFactoryProvider).viewModelFactory()

        viewModel.init(initialDatePre)

        binding.acceptTime.setOnClickListener { viewModel.enter() }


        binding.titleView.text = strings().text("preOrderTitle")
        binding.enterDateTitle.text = strings().text("dateOfOrder")
        binding.enterTimeTitle.text = strings().text("timeOfOrder")
        binding.acceptTime.text = Translations.translate("core-actions", "accept")

        binding.datePicker.typeface = requireContext().typeface(R.font.ios_text)
        binding.datePicker.selectedTextColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        // Only the date changes here; hour and minute come from the time picker, so picking
        // another day keeps a chosen 14:35.
        binding.datePicker.setOnChangeListener { date ->
            val newTime = LocalDateTime.of(
                date.year, date.month, date.dayOfMonth,
                binding.timePicker.currentTime.hour, binding.timePicker.currentTime.minute
            )

            viewModel.selectedDateTime.value = newTime
        }

        binding.timePicker.setMinutesStep(5)
        // Mirror of the date listener: the date comes from the date picker, the hour and minute
        // from the new time.
        binding.timePicker.setTimeChangeListener { time ->
            val currentDate = binding.datePicker.selectedDate
            val newValue = LocalDateTime.of(
                currentDate.year,
                currentDate.month,
                currentDate.dayOfMonth,
                time.hour,
                time.minute
            )
            viewModel.selectedDateTime.value = newValue
        }

        viewModel.exceededDays.observe(viewLifecycleOwner) {
            // Zero or negative counts mean no limit was exceeded, so nothing is shown.
            if (it <= 0) return@observe

            val msg = strings().textWithVariables("preOrderTooMuch", it)
            Toast.makeText(requireContext().makeContextForApplyStringsWithVariables(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_pre_order_picker

    companion object PreOrderPickerArgs {
        const val INITIAL_DATE_PRE = "INITIAL_DATE_PRE"
    }
}
