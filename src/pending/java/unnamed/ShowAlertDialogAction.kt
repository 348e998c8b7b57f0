/*
 * Function object bound to an OrderViewPagerItem that opens a confirmation dialog for changing the
 * driver. It registers a result listener on the parent fragment's manager, then builds a bundle of
 * localized texts and flags, and navigates to the dialog destination with it.
 */
package unnamed

import android.os.Bundle
import telsanix.taxi.isq.R

class ShowAlertDialogAction(
    receiver: Any?
) : Function0Base(0, receiver, OrderViewPagerItem::class.java, "startNewDriverSearch", "startNewDriverSearch()V", 0), Function0<Unit> {
    override fun invoke() {
        val item = receiver as OrderViewPagerItem
        val i = OrderViewPagerItem.ZERO_INDEX
        // Registering before navigating lets the dialog's answer reach ChangeDriverResultListener;
        // with no parent fragment, no listener is set but the dialog still opens.
        item.parentFragment?.let { cacheHitHandler ->
            cacheHitHandler
                .parentFragmentManager
                .setFragmentResultListener(
                    "YandexLikeAlertDialog::RESULT",
                    cacheHitHandler,
                    ChangeDriverResultListener(item)
                )
        }
        val view = NavigationHelper.findNavController(item)

        // Keys configure an enabled blacklist checkbox and a reason input that must not be empty,
        // shown only while the checkbox is checked.
        val data = Bundle(0).apply {
            putPairValue("YES_TEXT" to Localization2.localize("core", "yes"))
            putPairValue("NO_TEXT" to Localization2.localize("core", "no"))
            putPairValue("TITLE" to Localization2.localize("current-orders", "areYouSureToChangeDriver"))

            putPairValue("TEXT_FIELD_VISIBLE_ONLY_WITH_CHECKED_CHECKBOX" to true)
            putPairValue("CHECKBOX_ENABLED" to true)
            putPairValue("CHECKBOX_TITLE" to Localization2.localize("current-orders", "addDriverToBlackList"))

            putPairValue("IS_INPUT_VISIBLE" to true)
            putPairValue("ALLOW_EMPTY_INPUT" to false)
            putPairValue("INPUT_BEFORE_CHECKBOX" to false)
            putPairValue("INPUT_HINT" to Localization2.localize("current-orders", "enterReason"))
        }

        ContinuationResults.navigate(
            view,
            R.id.action_authorizedRootFragment_to_yandexLikeAlertDialog3,
            data
        )
    }
}
