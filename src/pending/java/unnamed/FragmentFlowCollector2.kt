/*
 * Suspend lambda that, while the fragment's view lifecycle is at least lifecycleState, collects a
 * Boolean flow and calls mainFragment.onStateChanged() on each emission. The outer lambda runs
 * repeatOnLifecycle with the inner FragmentFlowJob, which collects through ToggleCollector.
 * repeatOnLifecycle restarts the inner job each time the state is reached again and cancels it
 * when the lifecycle falls below it. Both levels share one state machine: invoke builds a fresh
 * copy through create, label 0 starts the work and label 1 handles resumption.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.RepeatOnLifecycleKt
import telsanix.client.main.MainFragment

class FragmentFlowCollector2(val fragment: Fragment, val lifecycleState: Lifecycle.State, val flow: Flow<Boolean>, completion: Continuation<Any?>?, val mainFragment: MainFragment) :
    SuspendLambda(2, completion),
    Function2<CoroutineScope?, Continuation<Unit>?, Any?> {

    /**
     * 0 before the first run and 1 once repeatOnLifecycle has been started; any other value makes
     * invokeSuspend throw.
     */
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                CoroutineUtils.throwOnFailure(result)
                // viewLifecycleOwner throws IllegalStateException when the fragment has no view,
                // so this must run while a view exists.
                val owner = fragment.viewLifecycleOwner
                val state = lifecycleState
                val block = FragmentFlowJob(flow, null, mainFragment)
                // Set before the call so that a resume after suspension enters branch 1 instead of
                // starting repeatOnLifecycle a second time.
                label = 1
                if (RepeatOnLifecycleKt.repeatOnLifecycle(owner, state, block, this) == suspended) {
                    return suspended
                }
            }

            // Rethrows a failure delivered on resume; on success the lambda completes with Unit.
            1 -> CoroutineUtils.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit>?): Any? {
        // Each invocation runs a new instance from create, so this instance's label is never
        // reused.
        return  (create(p1, p2) as FragmentFlowCollector2).invokeSuspend(Unit)
    }

    override fun create(p1: Any?, completion: Continuation<*>?): Continuation<Unit>? {
        return FragmentFlowCollector2(fragment, lifecycleState, flow, completion as Continuation<Any?>?, mainFragment)
    }

    class FragmentFlowJob(val flow: Flow<Boolean>, completion: Continuation<Any?>?, val mainFragment: MainFragment) :
        SuspendLambda(2, completion),
        Function2<CoroutineScope?, Continuation<Unit>?, Any?> {

        var label = 0

        override fun invokeSuspend(result: Any?): Any? {
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    CoroutineUtils.throwOnFailure(result)
                    val source = flow
                    val collector = ToggleCollector(mainFragment)
                    // Same ordering as the outer lambda: the label moves first so that resumption
                    // after collect lands in branch 1.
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

        override fun invoke(p1: CoroutineScope?, p2: Continuation<Unit>?): Any? {
            return (create(p1, p2) as FragmentFlowJob).invokeSuspend(Unit)
        }

        override fun create(p1: Any?, completion: Continuation<*>?): Continuation<Unit>? {
            return FragmentFlowJob(flow, completion as Continuation<Any?>?, mainFragment)
        }

        class ToggleCollector(val mainFragment: MainFragment) : FlowCollector<Boolean> {
            /**
             * The emitted value is ignored; every emission triggers onStateChanged.
             */
            override fun emit(value: Boolean, continuation: Continuation<Unit>): Any {
                val fragment = mainFragment
                fragment.onStateChanged()
                return Unit
            }
        }
    }
}
