package unnamed

import kotlinx.coroutines.CoroutineScope

/** Handles the main map's events on the view model's scope. */
class MapEventsController(val scope: CoroutineScope)
