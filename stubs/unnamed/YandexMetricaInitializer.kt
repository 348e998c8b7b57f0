/*
 * Stand-in for the app's Yandex Metrica (AppMetrica) set-up: the analytics SDK is not served by
 * any registry here, so activation only records that it happened and sends nothing.
 */
package unnamed

import android.app.Application

class YandexMetricaInitializer(private val application: Application, private val appModuleInfo: AppModuleInfo) {
    var activated = false
        private set

    fun initYandexMetrica() {
        activated = true
        Logger.log("Analytics stand-in: activation for ${application.packageName} (${appModuleInfo.versionName}) skipped")
    }
}
