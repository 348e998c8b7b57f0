/*
 * Supplies a StateFlow of the system animator duration scale for each Context. Each flow is built
 * once and kept in a shared map that is guarded by locking on the map itself. The object also
 * reads a composition context stored as a view tag.
 */
package unnamed

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import telsanix.taxi.isq.R

object AnimationScaleCache {

    @JvmField
    val cacheByContext = mutableMapOf<Any, Any>()

    @JvmStatic
    fun getAnimationScale(context: Context): StateFlow<Float> =
        synchronized(cacheByContext) {
            // getOrPut keeps one flow per Context key, so repeat calls with the same Context
            // return the same StateFlow; nothing in this object removes entries.
            cacheByContext.getOrPut(context) {
                val resolver = context.contentResolver
                val animationScaleUri = Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE)

                val channel = FlowUtils.createChannel(-1, null, 6)
                val handler = HandlerFactory.create(Looper.getMainLooper())
                val observer = ChangeObserver(channel, handler)
                val producer = AnimationScaleObserverCoroutine(resolver, animationScaleUri, observer, channel, context, null)
                val scaleFlow = SuspendingFlow(producer)
                val job = ScopeJob(null)
                val defaultDispatcher = Dispatchers.Default
                val coroutineContext = Store.Companion.plus(job, BackgroundDispatcher)
                // The initial value is read synchronously from the global setting, with 1f when it
                // is absent, so collectors see a value before the observer emits.
                FlowUtils.stateIn(scaleFlow, CoroutineScope2(coroutineContext), MotionClock(0L, Long.MAX_VALUE), Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f))
            } as StateFlow<Float>
        }

    /**
     * Returns null when the tag is unset or holds another type, because of the as? cast.
     */
    @JvmStatic
    fun getCompositionContext(view: View): CompositionContext? = view.getTag(R.id.androidx_compose_ui_view_composition_context) as? CompositionContext
}
