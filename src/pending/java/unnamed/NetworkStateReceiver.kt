/*
 * Receives broadcasts and refreshes network state by launching NetworkStateUpdate on a
 * main-dispatcher scope. The update runs when a broadcast arrives and again whenever the app
 * lifecycle emits DidEnterForeground, which uses the application context. connectivityState starts
 * as true, and the init block subscribes to lifecycle events as soon as the receiver is
 * constructed.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

class NetworkStateReceiver : BroadcastReceiver() {

  val connectivityState = SharedUtils.stateFlowOf(true)

  val scope: CoroutineScope2 = ContinuationResults.scope(MainDispatcherHolder.dispatcher)

  override fun onReceive(context: Context, intent: Intent?) {
    // A broadcast without an intent or without extras triggers no update.
    if (intent == null || intent.extras == null) return
    Builders.launch(scope, block = NetworkStateUpdate(context, this, null))
  }

  init {
    CoroutineUtils.launchIn(OnEachFlow({ event ->
      if (event == AppLifecycleEvent.DidEnterForeground) {
        val context = CoreAndroidExtensionsInitializer.applicationContext()
        Builders.launch(scope, block = NetworkStateUpdate(context, this@NetworkStateReceiver, null))
      }
    }, AppLifecycleState.instance.events), scope)
  }
}
