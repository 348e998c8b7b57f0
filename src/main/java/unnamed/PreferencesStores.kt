package unnamed

import kotlinx.coroutines.Dispatchers

/** The app's default key-value settings (the ones CoroutineBuilders.settings() gives). */
fun defaultPreferences(): KeyValueStorage = CoroutineBuilders.settings()

/** One IO thread at a time, so the stores' writes land in the order they were asked for. */
private val preferencesDispatcher = Dispatchers.IO.limitedParallelism(1)

/** A PreferencesStore over settings that reads and writes on the preferences dispatcher. */
fun preferencesStore(settings: KeyValueStorage): PreferencesStore = PreferencesStore(settings, preferencesDispatcher)
