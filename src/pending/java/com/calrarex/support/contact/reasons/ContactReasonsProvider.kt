/*
 * Builds a ReasonsInteractor from the contact repository, account service and firms repository in
 * DependencyHolder's settings, and derives the reason type from the fragment on each call.
 */
package com.calrarex.support.contact.reasons

import unnamed.ContactReason
import unnamed.DependencyHolder
import unnamed.ReasonsInteractor

class ContactReasonsProvider(
    private val fragment: SupportContactReasonsFragment
) : (() -> (ReasonsInteractor)) {

    override fun invoke(): ReasonsInteractor {
        return ReasonsInteractor(
            DependencyHolder.getInstance().settings.contactRepository(),
            DependencyHolder.getInstance().settings.accountService(),
            DependencyHolder.getInstance().settings.firmsRepository(),
            when (fragment.reasonType) {
                // 1 maps to DEVELOPERS and 2 to DIRECTOR. Any other value gives BOTH.
                1 -> ContactReason.Type.DEVELOPERS
                2 -> ContactReason.Type.DIRECTOR
                else -> ContactReason.Type.BOTH
            }
        )
    }
}
