package unnamed

import kotlinx.coroutines.Dispatchers

/** The app's default key-value settings (the ones CoroutineBuilders.settings() gives). */
fun defaultPreferences(): KeyValueStorage = CoroutineBuilders.settings()

/** A PreferencesStore over settings that reads and writes on the IO dispatcher. */
fun preferencesStore(settings: KeyValueStorage): PreferencesStore = PreferencesStore(settings, Dispatchers.IO)
