/*
 * Turns each Android MotionEvent into a PointerEvent. Every platform pointer id gets a Long id
 * that stays fixed across events until the pointer lifts or disappears. The id map, the set of
 * pointers flagged for enter/exit events and the pointerData list are state shared between calls,
 * so events must arrive in order. The same pointerData list is cleared and refilled on every call.
 */
package unnamed

import android.os.Build
import android.util.SparseBooleanArray
import android.util.SparseLongArray
import android.view.MotionEvent

class PointerTracker {
	var nextId = 0L
	val pointerIds = SparseLongArray()
	val stylusPointers = SparseBooleanArray()
	val pointerData = ArrayList<PointerInputEventData>()
	var lastToolType = -1
	var lastSource = -1
	fun convertToPointerInput(event: MotionEvent, positionCalculator: CoordinateMapper): PointerEvent? {
		val action = event.actionMasked
		// A cancel drops all tracking, so later pointers get fresh ids, and no event is returned.
		if (action == MotionEvent.ACTION_CANCEL) { pointerIds.clear(); stylusPointers.clear(); return null }
		if (event.pointerCount == 1) {
			val toolType = event.getToolType(0); val source = event.source
			// A change of tool type or source on a single-pointer event resets tracking, so
			// switching from finger to mouse starts new ids.
			if (toolType != lastToolType || source != lastSource) { lastToolType = toolType; lastSource = source; stylusPointers.clear(); pointerIds.clear() }
		}
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
				val pointerId = event.getPointerId(event.actionIndex)
				// A newly pressed pointer gets the next id. Mouse presses are also flagged for
				// enter/exit, which keeps their id after release.
				if (pointerIds.indexOfKey(pointerId) < 0) {
					pointerIds.put(pointerId, nextId++)
					if (event.getToolType(event.actionIndex) == MotionEvent.TOOL_TYPE_MOUSE) { stylusPointers.put(pointerId, true) }
				}
			}
			MotionEvent.ACTION_HOVER_ENTER -> {
				val pointerId = event.getPointerId(0)
				if (pointerIds.indexOfKey(pointerId) < 0) { pointerIds.put(pointerId, nextId++) }
			}
		}
		val isHover = action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_EXIT
		val isScroll = action == MotionEvent.ACTION_SCROLL
		// Hover events always flag the pointer for enter/exit handling.
		if (isHover) { stylusPointers.put(event.getPointerId(event.actionIndex), true) }
		// This is the index of the lifting pointer, or -1 when nothing lifts, and that pointer is
		// reported as not down.
		val upIndex = when (action) { MotionEvent.ACTION_UP -> 0; MotionEvent.ACTION_POINTER_UP -> event.actionIndex; else -> -1 }
		pointerData.clear()
		for (i in 0 until event.pointerCount) {
			// A scroll counts as down only while a button is held, and hover never counts as down.
			val down = !isHover && i != upIndex && (!isScroll || event.buttonState != 0)
			val pointerId = event.getPointerId(i)
			val index = pointerIds.indexOfKey(pointerId)
			val id: Long
			// A pointer seen without a prior down still gets a new id here.
			if (index >= 0) { id = pointerIds.valueAt(index) } else { id = nextId++; pointerIds.put(pointerId, id) }
			val localPosition = offsetOf(event.getX(i), event.getY(i))
			// The first pointer uses raw coordinates and API 29+ uses the per-pointer raw
			// position. Otherwise the screen position is mapped from the local one.
			val positionOnScreen = if (i == 0) offsetOf(event.rawX, event.rawY) else if (Build.VERSION.SDK_INT >= 29) PointerApi29.rawPosition(event, i) else positionCalculator.convertToScreen(localPosition)
			// Local position is recomputed from the screen position except for extra pointers
			// below API 29, which keep their event coordinates.
			val position = if (i == 0 || Build.VERSION.SDK_INT >= 29) positionCalculator.convertToLocal(positionOnScreen) else localPosition
			// Historical samples with non-finite coordinates are dropped. Scroll deltas negate the
			// vertical axis, while other events get an unspecified delta.
			pointerData.add(PointerInputEventData(
				pointerId = id,
				uptimeMillis = event.eventTime,
				positionOnScreen = positionOnScreen,
				position = position,
				down = down,
				// Android tool type mapped to the pointer type code
				type = when (event.getToolType(i)) { MotionEvent.TOOL_TYPE_FINGER -> 1; MotionEvent.TOOL_TYPE_STYLUS -> 3; MotionEvent.TOOL_TYPE_MOUSE -> 2; MotionEvent.TOOL_TYPE_ERASER -> 4; else -> 0 },
				issuesEnterExitEvent = stylusPointers.get(event.getPointerId(i), false),
				historical = (0 until event.historySize).mapNotNull { j -> val x = event.getHistoricalX(i, j); val y = event.getHistoricalY(i, j); if (x.isFinite() && y.isFinite()) HistoricalChange(event.getHistoricalEventTime(j), offsetOf(x, y)) else null },
				scrollDelta = if (event.actionMasked == MotionEvent.ACTION_SCROLL) offsetOf(event.getAxisValue(MotionEvent.AXIS_HSCROLL), -event.getAxisValue(MotionEvent.AXIS_VSCROLL)) else Offset.Unspecified))
		}
		// A lifted pointer is forgotten unless it is flagged for enter/exit, so a mouse or
		// hovering pointer keeps its id.
		if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_POINTER_UP) { val pointerId = event.getPointerId(event.actionIndex); if (!stylusPointers.get(pointerId, false)) { pointerIds.delete(pointerId); stylusPointers.delete(pointerId) } }
		// When more ids are tracked than pointers are present, ids absent from this event are
		// removed. The walk goes backwards so that removeAt leaves the unvisited indices valid.
		if (pointerIds.size() > event.pointerCount) { for (i in pointerIds.size() - 1 downTo 0) { val id = pointerIds.keyAt(i); if ((0 until event.pointerCount).none { event.getPointerId(it) == id }) { pointerIds.removeAt(i); stylusPointers.delete(id) } } }
		event.eventTime
		return PointerEvent(pointerData, event)
	}
}
