/*
 * Holds process-wide map SDK state: a shared mutable list of map plugins, an optional Application,
 * and a RuntimeException subtype for platform errors.
 */
package com.calrarex.universalmaps.core

import android.app.Application
import unnamed.MapPlugin

object UniversalMapsSDK {
    val plugins: MutableList<MapPlugin> = mutableListOf()
    var application: Application? = null

    class AndroidPlatformException : RuntimeException {
        constructor() : super()

        constructor(code: Int) : super("My location icon was set, but there are no coarse of fine location permission granted")
    }
}
