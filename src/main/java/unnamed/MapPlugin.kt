package unnamed

import android.content.Context

/** A map provider registered in UniversalMapsSDK, known there by its id. */
open class MapPlugin(val context: Context) {
    open val id: String get() = javaClass.name
}
