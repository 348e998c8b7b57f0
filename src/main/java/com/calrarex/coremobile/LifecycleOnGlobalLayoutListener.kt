/*
 * Runs a callback on each global layout of a view only while its lifecycle owner is at least
 * started. The listener stays on the view tree observer from construction until the owner is
 * destroyed; start and stop just flip a flag that onGlobalLayout checks.
 */
package com.calrarex.coremobile

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import unnamed.Logger

/**
 * View.OnGlobalLayoutListener with the lifecycle.
 */
class LifecycleOnGlobalLayoutListener(
    private val view: View,
    private val owner: LifecycleOwner,
    private val onLayout: () -> Unit
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Seeded from the current state, so a listener created after start fires at once.
     */
    private var attached = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                Logger.log("Destroyed")
                this@LifecycleOnGlobalLayoutListener.view.viewTreeObserver.removeOnGlobalLayoutListener(
                    this@LifecycleOnGlobalLayoutListener
                )
            }

            override fun onStart(owner: LifecycleOwner) {
                // addObserver replays missed events, so onStart can arrive with the flag already
                // set; the guard ignores it.
                if (attached) return
                Logger.i("Added")
                attached = true
            }

            override fun onStop(owner: LifecycleOwner) {
                if (!attached) return
                Logger.i("Removed")
                attached = false
            }
        })
    }

    override fun onGlobalLayout() {
        if (attached) onLayout()
    }

}
