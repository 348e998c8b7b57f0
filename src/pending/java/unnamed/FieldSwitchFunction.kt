/*
 * Handles a field switch that carries a text, a comment and a focus index by writing a new
 * waypoint into the view model's waypoint list. invoke checks the mode, cancels the pending search
 * and clear jobs, then launches switchFields in viewModelScope.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class FieldSwitchFunction(private val viewModel: OneRowSearchViewModel) :
    Lambda<Unit>(3), Function3<String, String, Int, Unit> {
    override fun invoke(f: String, s: String, focus: Int) {
        // Any other input mode throws IllegalStateException.
        if (viewModel.inputMode !is OneRowSearchViewModel.InputMode.NewOrderEditing) {
            error("Field switching enabled only in NewOrderEditing mode")
        }
        viewModel.searchJob?.cancel()
        viewModel.clearJob?.cancel()
        viewModel.viewModelScope.launch { switchFields(focus, f, s) }
    }

    private suspend fun switchFields(focus: Int, textFilled: String?, commentFilled: String?) {
        val filled = WaypointValue(textFilled, null, WaypointIconSpec.Default, commentFilled)
        val list = ArrayList<WaypointValue?>(viewModel.state.value.waypoints)
        // With focus -1 and no filled waypoint, the list is reset to an empty slot followed by the
        // new value. Other negative focus values append it instead.
        if (focus == -1 && list.all { !it.filled() }) {
            list.clear()
            list.add(null)
            list.add(filled)
        } else if (focus >= 0) {
            // Pads with nulls so focus becomes a valid index: size 2 and focus 3 adds 3 - 1 = 2
            // nulls, giving size 4.
            if (focus >= list.size) {
                list.addAll(
                    List(focus - list.lastIndex) {
                        null
                    }
                )
            }
            list[focus] = filled
        } else {
            list.add(null)
            list[list.lastIndex] = filled
        }

        val waypoints = ArrayList(list.dropWhile { !it.filled() })
        waypoints.add(null)
        // Points the map at the trailing null slot; for example, [filled, null] gives index 1.
        val update = OpenMapAction(waypoints.size.minus(1), true)
        viewModel.focusMapAction.send(update)
        viewModel.state.value = viewModel.state.value.copy(waypoints = waypoints)
    }

}
