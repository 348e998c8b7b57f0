/*
 * Shows a bottom-sheet list of the password request methods passed in through the "ARGS" argument
 * and reports the user's pick back to the caller. Each method in Args becomes one list row with a
 * localized title and an icon. Tapping a row closes the sheet and posts a SelectionResult holding
 * that method under the "SELECTION_RESULT" key on the parent fragment manager.
 */
package telsanix.client.authorization.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.parcelize.Parcelize
import telsanix.taxi.isq.databinding.PasswordChoiceDialogBinding
import telsanix.client.domain.settings.Settings.PasswordRequestMethod
import telsanix.taxi.isq.R
import unnamed.AppModuleInfo
import unnamed.ListPickerBase
import unnamed.LocalStrings
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument
import unnamed.authorizationComponent
import unnamed.isInternational

class PasswordMethodDialog : YandexLikeBottomSheetDialog() {

    /**
     * Set only in onViewCreated, so reading it earlier throws because it is lateinit.
     */
    lateinit var appModuleInfo: AppModuleInfo

    override val contentLayoutId: Int = R.layout.password_choice_dialog

    private val binding by viewBinding(PasswordChoiceDialogBinding::bind)
    /**
     * Read lazily from the fragment arguments under "ARGS", so whoever opens the dialog must
     * supply an Args there.
     */
    private val args by argument<Args>("ARGS")

    /**
     * Parcelable so the method list can travel in the arguments bundle and survive recreation.
     */
    @Parcelize
    class Args(
        val methods: List<PasswordRequestMethod>
    ) : Parcelable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the adapter is built, because the Sms and Call titles read it; the !!
        // throws if the component returns null.
        appModuleInfo = authorizationComponent().dependencies.appDependencies.appModuleInfo()!!

        binding.titleView.text = LocalStrings.current().text("passRequest")
        // Rows keep the order of args.methods, so the clicked index maps straight back to the
        // method it shows.
        binding.passwordMethodChoiceList.adapter = ListPickerBase(
            items = args.methods.map {
                ListPickerBase.Item(
                    title = when (it) {
                        PasswordRequestMethod.Sms -> {
                            // The international flag only changes the wording for Sms and Call;
                            // ExistingPass gets the same text either way.
                            if (appModuleInfo.isInternational()) {
                                LocalStrings.current().text("sendSMSForeignNumbers")
                            } else {
                                LocalStrings.current().text("sendSMS")
                            }
                        }
                        PasswordRequestMethod.Call -> {
                            if (appModuleInfo.isInternational()) {
                                LocalStrings.current().text("hearPassLocalNumbers")
                            } else {
                                LocalStrings.current().text("hearPass")
                            }
                        }
                        PasswordRequestMethod.ExistingPass -> LocalStrings.current().text("havePass")
                    },
                    iconResId = when (it) {
                        PasswordRequestMethod.Sms -> R.drawable.ic_chat
                        PasswordRequestMethod.Call -> R.drawable.ic_call
                        PasswordRequestMethod.ExistingPass -> R.drawable.ic_pin_code
                    }
                )
            },
            onItemClicked = {
                findNavController().navigateUp()
                parentFragmentManager.setFragmentResult(
                    "SELECTION_RESULT",
                    bundleOf("SELECTION_RESULT" to SelectionResult(args.methods[it]))
                )
            }
        )
    }

    /**
     * Built from the clicked index, it is sent under "SELECTION_RESULT" both as the result key and
     * as the bundle key, right after navigateUp closes the sheet.
     */
    @Parcelize
    class SelectionResult(
        val method: PasswordRequestMethod,
    ) : Parcelable

    companion object
}
