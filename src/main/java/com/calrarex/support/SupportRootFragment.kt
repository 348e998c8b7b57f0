/*
 * Routes the support section to its first real screen. The fragment draws an empty view, then
 * reads a mode code and optional extras from its arguments and navigates on. Args.create builds
 * arguments for the help-list mode. The Parcelable firm class carries firm data for the
 * contact-form mode, and the top-level constants name the argument keys and the recipient codes
 * that the contact form reads.
 */
package com.calrarex.support

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calrarex.support.contact.form.SupportContactFormFragment
import com.calrarex.support.help.HelpListFragment
import kotlinx.parcelize.Parcelize
import unnamed.Localization
import unnamed.argument
import telsanix.taxi.isq.R

class SupportRootFragment : Fragment() {
    companion object Args {
        /**
         * Builds arguments for mode 1 with recipient code 2 and the given order id. Firm and phone
         * are left unset.
         */
        fun create(orderId: Int): Bundle = bundleOf(
            WHAT_TO_OPEN_KEY to 1,
            HELP_LIST_RECIPIENT_KEY to 2,
            HELP_LIST_ORDER_ID to orderId
        )
    }

    private val whatToOpen: Int by argument(WHAT_TO_OPEN_KEY)
    private val recipient: Int? by argument(HELP_LIST_RECIPIENT_KEY)
    private val orderId: Int? by argument(HELP_LIST_ORDER_ID)
    private val firm: ParcelableTelsaNixFirm? by argument(FORM_FIRM_KEY)
    private val phone: String? by argument(FORM_CLIENT_PHONE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns a blank placeholder view, because this fragment shows nothing of its own and
        // only navigates.
        return View(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // -1: support menu, 1: help list, 2: contact form for the given firm
        when (whatToOpen) {
            -1 -> findNavController().navigate(R.id.action_supportRootFragment_to_supportMenuFragment)
            // The help list needs a recipient, which is forced non-null here. A missing order id
            // becomes -1.
            1 -> findNavController().navigate(
                R.id.action_supportRootFragment_to_helpListFragment,
                HelpListFragment.createArgs(recipient!!, orderId ?: -1)
            )
            2 -> {
                // Without both a firm and a phone, the fragment stays on its blank view and does
                // not navigate.
                val localFirm = firm ?: return
                val localPhone = phone ?: return
                // Opens the contact form prefilled for a password that does not arrive, with no
                // order (-1), and sends mail to both the firm and the developer.
                findNavController().navigate(
                    R.id.action_supportRootFragment_to_helpRequestForm,
                    SupportContactFormFragment.create(
                        clientPhone = localPhone,
                        firmId = localFirm.firmId,
                        firmName = localFirm.firmName,
                        orderId = -1,
                        title = Localization.get("support", "passwordDoesNotCome"),
                        description = Localization.format(
                            "support",
                            "passwordDoesNotComeWithFirmDesc",
                            localFirm.firmId.toString(),
                            localFirm.firmName,
                            localPhone
                        ),
                        recipient = FORM_RECIPIENT_FIRM_AND_DEVELOPER
                    )
                )
            }
        }
    }

    /**
     * Packs firm id and name so they can be passed in a Bundle under FORM_FIRM_KEY.
     */
    @Parcelize
    class ParcelableTelsaNixFirm(val firmId: Int, val firmName: String) : Parcelable
}

private const val WHAT_TO_OPEN_KEY = "WHAT_TO_OPEN_KEY"
private const val HELP_LIST_RECIPIENT_KEY = "HELP_LIST_RECIPIENT_KEY"
/**
 * Recipient codes that SupportContactFormFragment.getRecipients maps to mail addresses.
 */
const val FORM_RECIPIENT_ONLY_FIRM = 2
const val FORM_RECIPIENT_ONLY_DEVELOPER = 1
const val FORM_RECIPIENT_FIRM_AND_DEVELOPER = 3
private const val HELP_LIST_ORDER_ID = "HELP_LIST_ORDER_ID"
private const val FORM_FIRM_KEY = "FORM_FIRM_KEY"
private const val FORM_CLIENT_PHONE = "FORM_CLIENT_PHONE"
