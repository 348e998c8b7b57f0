/*
 * Suspend lambda that, while the fragment's view lifecycle is at least lifecycleState, collects a
 * Boolean flow and updates the point label in mainFragment's binding on each value. The outer
 * lambda starts repeatOnLifecycle with PointMarkerFlowJob, which collects through
 * PointMarkerCollector. The inner job is restarted whenever the state is reached again and
 * cancelled when the lifecycle drops below it. invoke always runs a fresh copy made by create, and
 * label drives a two-step state machine in which 0 starts the work and 1 handles resumption.
 */
package unnamed

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.RepeatOnLifecycleKt
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

class PointMarkerFlowCollector(val fragment: Fragment, val lifecycleState: Lifecycle.State, val flow: Flow<Boolean>, completion: Continuation<Any?>?,  val mainFragment: MainFragment) :
    SuspendLambda(2, completion),
    Function2<CoroutineScope?, Continuation<Unit>?, Any?> {

    /**
     * 0 before the first run and 1 after repeatOnLifecycle has been started; any other value makes
     * invokeSuspend throw.
     */
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                CoroutineUtils.throwOnFailure(result)
                // viewLifecycleOwner throws IllegalStateException if the fragment has no view at
                // this point.
                val owner = fragment.viewLifecycleOwner
                val state = lifecycleState
                val block = PointMarkerFlowJob(flow, null, mainFragment)
                // Moved to 1 before the call, so that a suspended repeatOnLifecycle resumes into
                // branch 1 and does not restart.
                label = 1
                if (RepeatOnLifecycleKt.repeatOnLifecycle(owner, state, block, this) == suspended) {
                    return suspended
                }
            }

            // Rethrows a failure passed in on resume; otherwise the lambda finishes with Unit.
            1 -> CoroutineUtils.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Runs a new instance from create rather than this one, keeping each run's label separate.
     */
    override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit>?): Any? = (create(p1, p2) as PointMarkerFlowCollector).invokeSuspend(Unit)

    override fun create(p1: Any?, completion: Continuation<*>?): Continuation<Unit>? = PointMarkerFlowCollector(fragment, lifecycleState, flow, completion as Continuation<Any?>?, mainFragment)

    class PointMarkerFlowJob(val flow: Flow<Boolean>, completion: Continuation<Any?>?, val mainFragment: MainFragment) :
        SuspendLambda(2, completion),
        Function2<CoroutineScope?, Continuation<Unit>?, Any?> {

        var label = 0

        override fun invokeSuspend(result: Any?): Any? {
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    CoroutineUtils.throwOnFailure(result)
                    val source = flow
                    val collector = PointMarkerCollector(mainFragment)
                    // Same ordering as the outer lambda: the label changes before collect so that
                    // resumption goes to branch 1.
                    label = 1
                    if (source.collect(collector, this) == suspended) {
                        return suspended
                    }
                }

                1 -> CoroutineUtils.throwOnFailure(result)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return Unit
        }

        override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit>?): Any? = (create(p1, p2) as PointMarkerFlowJob).invokeSuspend(Unit)

        override fun create(p1: Any?, completion: Continuation<*>?): Continuation<Unit>? = PointMarkerFlowJob(flow, completion as Continuation<Any?>?, mainFragment)

        class PointMarkerCollector(val mainFragment: MainFragment) : FlowCollector<Boolean> {
            override fun emit(value: Boolean, continuation: Continuation<Unit>): Any {
                val booleanValue = value
                val fragment = mainFragment
                // true shows the string keyed "firstPoint" and false shows the one keyed
                // "lastPoint"; the binding is fetched again on each emission.
                fragment.requireBinding().pointLabel.title.text = AppStrings.instance().getString(if (booleanValue) "firstPoint" else "lastPoint")
                val icon: AppCompatImageView = mainFragment.requireBinding().pointLabel.icon
                val size48 = SizePresets.Size48
                val preset = SizePresets.Companion.defaultPreset()
                val padding = DimensionUtils.dpToPx(8)
                // The same flag picks the icon color, colorRed for true and colorBlue for false,
                // so the title and icon always change together.
                val color = if (booleanValue) R.color.colorRed else R.color.colorBlue
                // The ring drawable is built with the chosen color, the default preset and 8 dp
                // converted to pixels, then replaces the icon's current image.
                icon.setImageDrawable(ResourceSpec(R.drawable.ic_ring_inner_ratio_10, Integer(color), preset, padding).build())
                return Unit
            }
        }
    }
}
