/*
 * Lets the user pick one password request method from the list passed in the "ARGS" argument, with
 * each method shown as a translated label and an icon. Tapping a row navigates back and publishes
 * the chosen method, wrapped in MethodResult, through the parent fragment manager under
 * SELECTION_RESULT. A caller receives it by listening for that key.
 */
package com.calrarex.authorization.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.calrarex.authorization.databinding.PasswordChoiceDialogBinding
import com.calrarex.domain.settings.Settings
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.parcelize.Parcelize
import telsanix.taxi.isq.R
import unnamed.AppModuleInfo
import unnamed.AuthorizationComponent
import unnamed.SimpleListAdapter
import unnamed.argument
import unnamed.authStrings
import unnamed.navController
import unnamed.requireComponent
import unnamed.viewBinding

class PasswordMethodDialog : BaseFragment() {
    override val layoutRes = R.layout.password_choice_dialog

    private val binding: PasswordChoiceDialogBinding by viewBinding { PasswordChoiceDialogBinding.bind(requireContentView()) }

    lateinit var appModuleInfo: AppModuleInfo

    private val args: Args by argument("ARGS")

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appModuleInfo = requireComponent<AuthorizationComponent>().appModuleInfo()
        binding.titleView.text = authStrings().get("passRequest")
        binding.passwordMethodChoiceList.adapter = SimpleListAdapter(args.methods.map {
            val appName = appModuleInfo.appName
            // The exact app name "ataxi" switches Sms and Call to different translation keys. For
            // example, Sms gives "sendSMSForeignNumbers" for ataxi and "sendSMS" otherwise, while
            // ExistingPass always gives "havePass".
            val isAtaxi = appName == "ataxi"
            object {
                val text = authStrings().get(when (it) {
                    Settings.PasswordRequestMethod.Sms -> if (isAtaxi) "sendSMSForeignNumbers" else "sendSMS"
                    Settings.PasswordRequestMethod.Call -> if (isAtaxi) "hearPassLocalNumbers" else "hearPass"
                    Settings.PasswordRequestMethod.ExistingPass -> "havePass"
                })

                val res = when (it) {
                    Settings.PasswordRequestMethod.Sms -> R.drawable.ic_chat
                    Settings.PasswordRequestMethod.Call -> R.drawable.ic_call
                    Settings.PasswordRequestMethod.ExistingPass -> R.drawable.ic_pin_code
                }
            }
        }.map { SimpleListAdapter.Item(it.text, it.res) }) {
            // The dialog leaves before the result is posted; the result is delivered to the
            // parent's listener under the same key.
            navController().navigateBack()
            parentFragmentManager.setFragmentResult(SELECTION_RESULT, Bundle().apply {
                putParcelable(SELECTION_RESULT, MethodResult(args.methods[it]))
            })
        }
    }

    /**
     * Parcelable so the list can be stored in and restored from the fragment's argument bundle.
     */
    @Parcelize
    class Args(val methods: List<Settings.PasswordRequestMethod>) : Parcelable

    @Parcelize
    class MethodResult(val method: Settings.PasswordRequestMethod) : Parcelable

    companion object {
        /**
         * Serves as both the fragment-result request key and the key of the parcel inside the
         * result bundle.
         */
        const val SELECTION_RESULT = "SELECTION_RESULT"
    }
}
