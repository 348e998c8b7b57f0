/*
 * Reacts to the sheet state reported by the expanded-tariff bottom sheet. Only the Expanded state
 * is forwarded to the main fragment's view model, as ExpandedTariffResult; every other state is
 * ignored.
 */
package com.calrarex.main

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.calrarex.main.expanded_tariff_info.ExpandedTariffBottomSheetViewPagerDialog
import unnamed.MainContract

class ExpandedTariffResultListener(
    requestKey: String,
    private val fragment: MainFragment,
) : FragmentResultListener {

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // A missing state in the result bundle throws IllegalStateException, unlike non-Expanded
        // states, which pass silently.
        val sheetState = bundle.getParcelable<ExpandedTariffBottomSheetViewPagerDialog.SheetState>("ExpandedTariffBottomSheetViewPagerDialog::RESULT")
            ?: throw IllegalStateException(
                "Fragment result value with key ExpandedTariffBottomSheetViewPagerDialog::RESULT of type " +
                    ExpandedTariffBottomSheetViewPagerDialog.SheetState::class.java.simpleName + " must not be null"
            )

        // Any state other than Expanded falls to the else branch and sends no event.
        when (sheetState) {
            is ExpandedTariffBottomSheetViewPagerDialog.SheetState.Expanded ->
                fragment.viewModel
                    .onEvent(MainContract.Event.ExpandedTariffResult)
            else -> Unit
        }
    }
}
