/*
 * Publishes process-wide foreground, background and destroy transitions as a StateFlow. On first
 * access the object registers with ProcessLifecycleOwner, and onResume, onPause and onDestroy each
 * post a new value on the main dispatcher. The flow starts at DidEnterForeground, so collectors
 * see foreground before any callback arrives.
 */
package com.calrarex.coremobile.applifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.AppLifecycleEvent
import unnamed.AppLifecycleOwner

object AppLifecycleOwnerImpl : AppLifecycleOwner, DefaultLifecycleObserver {
    // Означает запуск приложения, т.е. нужно
    // установить DidEnterForeground.
    override val appLifecycleState = MutableStateFlow(AppLifecycleEvent.DidEnterForeground)

    /**
     * Updates are launched in this scope, so each value is set after its callback returns, in
     * launch order on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // Runs once, when the object is first initialized, so nothing is observed before the
        // object is first referenced.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        scope.launch {
            appLifecycleState.value = AppLifecycleEvent.DidEnterForeground
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        scope.launch {
            appLifecycleState.value = AppLifecycleEvent.DidEnterBackground
        }
    }

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        scope.launch {
            appLifecycleState.value = AppLifecycleEvent.WillDestroy
        }
    }

}
