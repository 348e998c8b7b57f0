/*
 * Shows a help request screen whose title, problem description and report details come from the
 * fragment arguments built by createArguments. When the view is created, it pulls the settings
 * service and app module info from the component held by ArgumentDelegates, then fills the toolbar
 * and description. The send button combines the shown description with a report line of firm, app
 * version, client phone, package and Android API level. Those services must be assigned in
 * onViewCreated before recipients or buildReportText are read.
 */
package com.calrarex.support.help

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calrarex.support.databinding.OrderComplainFormBinding
import telsanix.taxi.isq.R
import unnamed.AppComponent
import unnamed.AppModuleInfo
import unnamed.ArgumentDelegates
import unnamed.GetContentContract
import unnamed.SettingsService
import unnamed.viewBinding

class HelpRequestForm : Fragment(R.layout.order_complain_form) {

    companion object {
        fun createArguments(
            clientPhone: String,
            firmId: Int,
            firmName: String,
            orderId: Int,
            title: String,
            description: String,
            recipient: Int
        ): Bundle = bundleOf(
            "USER_PHONE_KEY" to clientPhone,
            "FIRM_ID_KEY" to firmId,
            "FIRM_NAME_KEY" to firmName,
            "ORDER_ID_KEY" to orderId,
            "DESCRIPTION_KEY" to description,
            "RECIPIENT_KEY" to recipient,
            "TITLE_KEY" to title,
        )
    }

    private lateinit var settingsService: SettingsService
    private lateinit var appModuleInfo: AppModuleInfo
    private val binding by viewBinding(OrderComplainFormBinding::bind)

    private val imagePickerLauncher = registerForActivityResult(
        GetContentContract()
    ) { _: Uri? -> }

    // 1: app support address, 2: address from settings, 3: both
    private val recipients: Array<String>
        get() {
            // A missing key reads as 0, which falls to the else branch and throws
            // IllegalStateException, as does any value other than 1, 2 or 3.
            return when (requireArguments().getInt("RECIPIENT_KEY")) {
                1 -> arrayOf(getString(R.string.telsanix_support_email))
                // Reads settingsService, so this throws if accessed before onViewCreated.
                2 -> arrayOf(settingsService.supportEmail.value)
                3 -> arrayOf(
                    getString(R.string.telsanix_support_email),
                    settingsService.supportEmail.value
                )

                else ->
                    error("recipient must be some of HelpListFragment's recipients constants")
            }
        }

    /**
     * Joins the parts with ", "; a missing firm name prints as "null" and a missing firm id as 0.
     */
    private fun buildReportText(clientName: String): String {
        return "Фирма № ${
            requireArguments()
                .getInt("FIRM_ID_KEY")
        }" +
                ", Служба: ${
                    requireArguments()
                        .getString("FIRM_NAME_KEY")
                }" +
                ", Версия приложения №: ${appModuleInfo.version}" +
                ", Клиент: $clientName" +
                ", Пакет: ${appModuleInfo.packageName}" +
                ", Версия Android API: ${Build.VERSION.SDK_INT}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the component is not an AppComponent.
        val rootComponent =
            (ArgumentDelegates.get(this).component as AppComponent)
        settingsService = rootComponent.services.settingsService()
        appModuleInfo = rootComponent.services.appModuleInfo()
        binding.orderComplainFormToolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.orderComplainFormToolbar.title =
            requireArguments().getString("TITLE_KEY")
        // Literal backslash-n sequences become blank-line breaks first, then leftover backslashes
        // are removed; for example "a\\nb" gives "a", a blank line, "b". Reversing the order would
        // turn "\\n" into a plain "n".
        val descriptionOfProblem = (
                requireArguments()
                    .getString("DESCRIPTION_KEY")
                    ?: "")
            .replace("\\n", "\n\n")
            .replace("\\", "")

        binding.descriptOfProblem.text = descriptionOfProblem
        binding.sendForm.setOnClickListener {
            // The description is read from the view at click time; a missing phone argument throws
            // NullPointerException through !!.
            val reportText =
                "${binding.descriptOfProblem.text}\n${buildReportText(requireArguments().getString("USER_PHONE_KEY")!!)}"
        }
    }

}
