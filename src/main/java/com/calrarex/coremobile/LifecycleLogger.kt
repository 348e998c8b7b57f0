/*
 * Logs lifecycle callbacks for one LifecycleOwner. The constructor registers the instance as an
 * observer of the owner's lifecycle. Each override then writes the callback name and the owner's
 * class simple name through Logger.
 */
package com.calrarex.coremobile

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.Logger

/**
 * Класс, автоматически логирующий жизненный цикл всех объектов, реализующий [LifecycleOwner].
 *
 * Присоединяется через функцию расширения [attachLifecycleLogger], например:
 *
 * ```
 *      // ...
 *      attachLifecycleLogger()
 *      // ...
 * ```
 */
internal class LifecycleLogger<T : LifecycleOwner>(
    private val owner: T
) : DefaultLifecycleObserver {
    init {
        // Registering in init means that constructing the logger is enough to attach it.
        // attachLifecycleLogger discards the instance, so this registration is the only thing that
        // keeps it in use.
        owner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Logs the stored owner rather than the parameter; they are the same object, since the
        // logger observes only its own owner's lifecycle.
        Logger.log("onCreate executed on ${this.owner::class.java.simpleName}")
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.log("onResume executed on ${this.owner::class.java.simpleName}")
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger.log("onPause executed on ${this.owner::class.java.simpleName}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.log("onDestroy executed on ${this.owner::class.java.simpleName}")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.log("onStop executed on ${this.owner::class.java.simpleName}")
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.log("onStart executed on ${this.owner::class.java.simpleName}")
    }
}
