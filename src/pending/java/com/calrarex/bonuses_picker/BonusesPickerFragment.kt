/*
 * Lets the user pick a bonus amount in discrete steps with a number picker. The view model factory
 * is built from a repository taken from a component held in a ViewModel. The observed
 * configuration sets the picker's index range, and the loading flow hides the controls behind a
 * progress view. On commit, the chosen index is converted back into a bonus value.
 */
package com.calrarex.bonuses_picker

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import java.util.Objects
import kotlinx.coroutines.launch
import unnamed.BonusBottomsheetBinding
import unnamed.BonusesPickerComponent
import unnamed.BonusesPickerComponentViewModel
import unnamed.Localization
import unnamed.TeamViewModel
import unnamed.viewBinding
import telsanix.taxi.isq.R

class BonusesPickerFragment : BaseFragment() {

    private val binding by viewBinding { BonusBottomsheetBinding.bind(contentView) }

    lateinit var factory: TeamViewModel.Factory

    private val viewModel by viewModels<TeamViewModel> {
        factory
    }

    /**
     * Holds the latest configuration so the commit handler can turn the picker index into a bonus
     * value. It stays null until the first configuration arrives.
     */
    private var pickerConfig: PickerConfiguration? = null

    override fun layoutId(): Int = R.layout.bonus_bottomsheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val repository = Objects.requireNonNull(
            (ViewModelProvider(this).get(BonusesPickerComponentViewModel::class.java).component as BonusesPickerComponent)
                .dependencies.bonusesRepository(),
            "Cannot return null from a non-@Nullable component method"
        )
        // The factory is built before viewModel is first read at the observe call, because the
        // lazy delegate reads this lateinit factory then.
        factory = TeamViewModel.Factory(repository)
        super.onViewCreated(view, savedInstanceState)
        viewModel.pickerConfiguration.observe(viewLifecycleOwner) { config ->
            pickerConfig = config
            binding.picker.minValue = 0
            // The picker shows step indices rather than values. For example, min 0, max 100 and
            // step 10 give indices 0 to 10, and integer truncation drops any partial last step.
            binding.picker.maxValue = ((config.maxValue - config.minValue) / config.step).toInt()
        }
        val loadingFlow = viewModel.loading
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingFlow.collect { loading ->
                    binding.picker.isInvisible = loading
                    binding.progress.isVisible = loading
                    binding.commit.isInvisible = loading
                    binding.title.isInvisible = loading
                    binding.subtitle.isInvisible = loading
                }
            }
        }
        binding.commit.setOnClickListener {
            // This throws if commit is tapped before any configuration has arrived.
            val config = requireNotNull(pickerConfig)
            // For example, index 3 with min 0 and step 10 sends 30.
            viewModel.bonusesConfirmed(
                bonuses = config.minValue + binding.picker.value * config.step
            )
        }
        expandOnStart = true
        binding.commit.text = Localization.getString("core-actions", "ready")
    }

    data class PickerConfiguration(
        val minValue: Double,
        val maxValue: Double,
        val step: Double
    )
}
