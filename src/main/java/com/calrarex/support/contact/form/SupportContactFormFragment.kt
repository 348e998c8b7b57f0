/*
 * Shows a prefilled support message that the user can edit and then send through an external mail
 * app. Args.create packs phone, firm, order, title, body text and a recipient code into the
 * arguments. onViewCreated injects dependencies, fills the toolbar and text field, and wires the
 * send button. On send it builds an ACTION_SENDTO intent: recipients come from getRecipients, the
 * subject from firm name, order id and the start of the text, and the body from the text plus
 * buildDeviceInfo. Returning from the mail app pops two back stack entries.
 */
package com.calrarex.support.contact.form

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.support.FORM_RECIPIENT_FIRM_AND_DEVELOPER
import com.calrarex.support.FORM_RECIPIENT_ONLY_DEVELOPER
import com.calrarex.support.FORM_RECIPIENT_ONLY_FIRM
import telsanix.taxi.isq.databinding.OrderComplainFormBinding
import javax.inject.Inject
import unnamed.AppModuleInfo
import unnamed.Localization
import unnamed.SettingsService
import unnamed.ViewModelHolder
import telsanix.taxi.isq.R

class SupportContactFormFragment : Fragment(R.layout.order_complain_form) {
    companion object Args {
        fun create(
            clientPhone: String,
            firmId: Int,
            firmName: String,
            orderId: Int,
            title: String,
            description: String,
            recipient: Int
        ): Bundle {
            return bundleOf(
                USER_PHONE_KEY to clientPhone,
                FIRM_ID_KEY to firmId,
                FIRM_NAME_KEY to firmName,
                ORDER_ID_KEY to orderId,
                DESCRIPTION_KEY to description,
                RECIPIENT_KEY to recipient,
                TITLE_KEY to title
            )
        }
    }

    private val binding by viewBinding(OrderComplainFormBinding::bind)
    /**
     * Registered as a field so the launcher exists before the fragment starts. Whatever result the
     * mail app returns, the two popBackStack calls remove this form and the entry beneath it.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        findNavController().popBackStack()
        findNavController().popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The injection component lives in a ViewModel scoped to the support_nav_graph back stack
        // entry, so it is shared across that graph. The graph must be on the back stack, or
        // getBackStackEntry throws. Injection runs here, before any click can reach
        // settingsService or appModuleInfo.
        val appBar = findNavController().getBackStackEntry(R.id.support_nav_graph)
        val holder = ViewModelProvider(appBar).get(ViewModelHolder::class.java)
        holder.component.inject(this)

        binding.orderComplainFormToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        binding.orderComplainFormToolbar.title = requireArguments().getString(TITLE_KEY)
        // Turns each literal backslash-n pair into a blank line and drops any remaining
        // backslashes, so "a\nb" becomes a, an empty line, then b. A missing description gives an
        // empty field.
        binding.descriptOfProblem.setText(
            (requireArguments().getString(DESCRIPTION_KEY) ?: "")
                .replace("\\n", "\n\n").replace("\\", "")
        )
        binding.sendForm.setOnClickListener {
            val complain = binding.descriptOfProblem.text.toString()

            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "message/rfc822"
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, getRecipients())
                // take(10) returns the whole text when it is shorter. With firm name X, order id
                // -1 and text "hello", the subject ends in "X: -1 hello".
                val first10lettersOfName = complain.take(10)
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Клиент СеверКар: ${requireArguments().getString("FIRM_NAME_KEY")}: " +
                            requireArguments().getInt("ORDER_ID_KEY")
                                .toString() + " " + first10lettersOfName
                )
                val shortenText = complain
                // The edited text gets the same backslash cleanup. Seven newlines then separate it
                // from the device info block, which repeats the raw text.
                putExtra(
                    Intent.EXTRA_TEXT,
                    shortenText.replace("\\n", "\n\n").replace("\\", "") + "\n\n\n\n" + "\n\n\n" +
                            buildDeviceInfo(shortenText)
                )
            }

            // If no installed app can handle the intent, a toast is shown and nothing is launched.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                resultLauncher.launch(intent)
            } else {
                Toast.makeText(
                    requireContext(), "Нет приложений для обработки Email.", Toast.LENGTH_LONG
                ).show()
            }
        }
        binding.complainText.editText?.hint = Localization.get("support", "comment")
        binding.sendForm.text = Localization.get("core-actions", "send")
    }

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var appModuleInfo: AppModuleInfo

    private fun getRecipients(): Array<String> {
        // getInt returns 0 for a missing key, which matches no recipient code and so reaches the
        // throwing branch.
        return when (requireArguments().getInt(RECIPIENT_KEY)) {
            FORM_RECIPIENT_ONLY_FIRM -> arrayOf(settingsService.firmEmail().value)
            FORM_RECIPIENT_ONLY_DEVELOPER -> arrayOf(getString(R.string.telsanix_support_email))
            FORM_RECIPIENT_FIRM_AND_DEVELOPER -> arrayOf(
                getString(R.string.telsanix_support_email),
                settingsService.firmEmail().value
            )
            else -> throw IllegalStateException("recipient must be some of HelpListFragment's recipients constants")
        }
    }

    /**
     * Builds one comma-separated line holding firm id and name, app version, the given text,
     * package name and Android SDK level.
     */
    private fun buildDeviceInfo(complain: String): String =
        "Фирма № ${requireArguments().getInt(FIRM_ID_KEY)}, " +
                "Служба: ${requireArguments().getString(FIRM_NAME_KEY)}, " +
                "Версия приложения №: ${appModuleInfo.versionName}, " +
                "Клиент: $complain, " +
                "Пакет: ${appModuleInfo.packageName}, " +
                "Версия Android API: ${Build.VERSION.SDK_INT}"

}

private const val USER_PHONE_KEY = "USER_PHONE_KEY"
private const val FIRM_ID_KEY = "FIRM_ID_KEY"
private const val FIRM_NAME_KEY = "FIRM_NAME_KEY"
private const val ORDER_ID_KEY = "ORDER_ID_KEY"
private const val DESCRIPTION_KEY = "DESCRIPTION_KEY"
private const val RECIPIENT_KEY = "RECIPIENT_KEY"
private const val TITLE_KEY = "TITLE_KEY"
