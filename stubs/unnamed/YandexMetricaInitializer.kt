/*
 * Stand-in for the app's Yandex Metrica (AppMetrica) set-up: the analytics SDK is not served by
 * any registry here, so activation only logs that it was skipped and sends nothing.
 */
package unnamed

import android.app.Application

class YandexMetricaInitializer(private val application: Application, private val appModuleInfo: AppModuleInfo) {
    fun initYandexMetrica() {
        Logger.log("Analytics stand-in: activation for ${application.packageName} (${appModuleInfo.versionName}) skipped")
    }
}
