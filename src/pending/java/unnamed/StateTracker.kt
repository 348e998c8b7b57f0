package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * StateTracker - keeps three states and publishes their combination after changes
 *
 */
class StateTracker {

    companion object {
        /**
         * combining pageState, newState, currentState and oldState
         */
        fun mergeState(
            pageState: PageState,
            newState: PageState,
            currentState: PageState,
            oldState: PageState?,
        ): PageState {
            // With no old state, the current state is returned unchanged.
            if (oldState == null) {
                return currentState
            }
            // A loading page state is kept unless both new and old states are idle or the old one
            // is an error; else the current state is taken.
            return if (pageState is PageState.Loading &&
                !(newState is PageState.Idle && oldState is PageState.Idle) &&
                oldState !is PageState.Error) {
                pageState
            } else {
                currentState
            }
        }
    }

    val stateFlow = States.mutableStateFlow<CombinedPageStates?>(null)
    /**
     * Read-only view of the same flow, for outside observers.
     */
    val stateFlowView = ReadonlyStateFlow(stateFlow)
    var pageState: PageState = PageState.Idle.Initial
    var sheetState: PageState = PageState.Idle.Initial
    var bottomState: PageState = PageState.Idle.Initial

    /**
     * Nothing is published unless this flag is set; publish never resets it.
     */
    var changed: Boolean = false

    var current: PageStates = PageStates.Initial
    var sheetStateOld: PageStates? = null

    /**
     * Copy-on-write list lets listeners be added or removed while they are being notified.
     */
    val listeners = CopyOnWriteArrayList<(CombinedPageStates) -> Unit>()

    fun publish() {
        // Every part is merged with the new page state, so page loading drives all three.
        pageState = mergeState(
            pageState,
            current.page,
            current.page,
            sheetStateOld?.page
        )

        sheetState = mergeState(
            sheetState,
            current.page,
            current.sheet,
            sheetStateOld?.sheet
        )

        bottomState = mergeState(
            bottomState,
            current.page,
            current.bottom,
            sheetStateOld?.bottom
        )

        val newState = if (changed) {
            CombinedPageStates(
                pageState,
                sheetState,
                bottomState,
                current,
                sheetStateOld
            )
        } else { null }

        // The flow is updated before listeners are called, so they see the new value.
        if (newState != null) {
            stateFlow.value = newState
            listeners.forEach { it(newState) }
        }
    }
}
