package com.calrarex.promo_actions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calrarex.promo_actions.actions.PromoActionsFragment
import telsanix.client.domain.promoactions.PromoAction
import unnamed.AppComponent
import unnamed.AppHolder
import unnamed.toParcelable

/** The list screen's arguments: the promotions under "ACTIONS_KEY". */
fun PromoActionsFragment.Companion.createArguments(actions: List<PromoAction>): Bundle =
    bundleOf("ACTIONS_KEY" to ArrayList(actions.map { it.toParcelable() }))

/** The app's container, as the promotions' root reaches it. */
@Suppress("UnusedReceiverParameter")
fun Fragment.appComponent(): AppComponent = AppHolder.component()
