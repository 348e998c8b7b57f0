/*
 * Builds a Recomposer on the current thread's UI dispatcher with a paused frame clock and a
 * duration scale. It then hooks the Recomposer to the view's detach events and to a lifecycle
 * observer that receives the scope, clock, Recomposer and scale ref.
 */
package unnamed

import android.os.Looper
import android.view.View
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.`WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * A [RecomposerFactory] whose Recomposers are tied to the lifecycle of the
 * view tree's lifecycle owner.
 */
object LifecycleRecomposerFactory : RecomposerFactory {
    override fun createRecomposer(view: View): Recomposer {
        val coroutineContext = EmptyCoroutineContext

        // On the main looper the shared main dispatcher is used, and any other thread must already
        // hold one in the thread-local, or checkNotNull throws.
        val ambientContext =
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AndroidUiDispatcher.Main
            } else {
                checkNotNull(AndroidUiDispatcher.currentThread.get()) {
                    "no AndroidUiDispatcher for this thread"
                }
            }
        val baseContext = ambientContext + coroutineContext

        // A frame clock found in the context is wrapped and starts out paused
        val pausableClock = baseContext[FrameClock.Key]?.let { PausableFrameClock(it).apply { pause() } }

        // The ref is filled only when a new DefaultDurationScale is created, so it stays empty if
        // the context already supplies a scale.
        val durationScaleRef = Ref<DurationScale>()
        val durationScale =
            baseContext[DurationScale.Key] ?: DefaultDurationScale().also { durationScaleRef.value = it }

        val effectContext = baseContext + (pausableClock ?: coroutineContext) + durationScale
        val recomposer = Recomposer(effectContext)
        val recomposerScope = CoroutineScope(effectContext)

        // Throws IllegalStateException if no lifecycle owner is set on the view tree.
        val lifecycle =
            checkNotNull(ViewTreeLifecycleOwner.get(view)?.lifecycle) {
                "ViewTreeLifecycleOwner not found from $view"
            }

        view.addOnAttachStateChangeListener(ViewDetachCallback(view, recomposer))
        lifecycle.addObserver(
            `WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`(
                recomposerScope,
                pausableClock,
                recomposer,
                durationScaleRef,
                view,
            ),
        )

        return recomposer
    }
}
