/*
 * Sends authorized account and device requests through BaseTelsaNixAuthorizedRequests and unwraps
 * each response. The companion object implements the interface itself, so callers invoke every
 * call as a suspend function on the interface name. The simple calls return the response's data
 * field. The promocode and invited-driver calls pack message, data and id into small result
 * classes. uploadDeviceInfo first serializes build and app details into one string.
 */
package unnamed

import android.os.Build.DEVICE
import android.os.Build.MANUFACTURER
import android.os.Build.MODEL
import android.os.Build.VERSION
import android.provider.Settings.Secure
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import unnamed.BaseTelsaNixAuthorizedRequests as TelsaNixAuthorizedRequests

interface BaseTelsaNixAuthorizedClient {

    companion object : BaseTelsaNixAuthorizedClient {

        suspend fun markBannerTouched() =
            TelsaNixAuthorizedRequests.markBannerTouched()
                .data

        suspend fun setDeviceToken(token: String) =
            TelsaNixAuthorizedRequests.setDeviceToken(token)
                .data
        /**
         * The error message uses the response message and falls back to its data when message is
         * null.
         */
        suspend fun setFriendPromocode(promocode: String) =
            TelsaNixAuthorizedRequests.setFriendPromocode(promocode)
                .let {
                    SetFriendPromocodeResult(
                        errorMessage = it.message ?: it.data,
                        id = it.id
                    )
                }
        suspend fun setInvitedDriverBortId(id: String) = TelsaNixAuthorizedRequests.setDriverBortId(id)
            .let {
                SetInvitedDriverBortIdResult(
                    errorMessage = it.message ?: it.data,
                    id = it.id
                )
            }

        /**
         * Builds a comma-separated list of quoted pairs such as "Android_SDK"=>"30(11)" and
         * returns the Boolean data of the setDeviceInfo response.
         */
        suspend fun uploadDeviceInfo(deviceInfo: AppModuleInfo): Boolean {

            // Quotes are stripped from the release, model and manufacturer because each value is
            // later wrapped in double quotes.
            val systemReleaseVersion = VERSION.RELEASE
                .replace("\"", "")

            val systemSdkVersion = VERSION.SDK_INT

            val packageName = deviceInfo.packageName

            val deviceName = MODEL
                .replace("\"", "")

            val deviceManufacturer = MANUFACTURER
                .replace("\"", "")

            val phoneType = DEVICE

            val appVersion = deviceInfo.versionName

            // Reads ANDROID_ID through the app context held by CoreAndroidExtensionsInitializer,
            // so that holder must be set up before this runs.
            val uuid = Secure.getString(
                CoreAndroidExtensionsInitializer.contextHolder
                    .getAppContext()
                    .contentResolver,
                Secure.ANDROID_ID
            )

            val data = listOf(
                "Android_SDK" to "$systemSdkVersion($systemReleaseVersion)",
                "PackageName" to packageName,
                "deviceName" to deviceName,
                "deviceManufacturer" to deviceManufacturer,
                "PhoneType" to phoneType,
                "AppVersion" to appVersion,
                "uuid" to uuid,
                "AppVersionCode" to "${deviceInfo.versionCode}"
            )

            val stringBuilder = StringBuilder()

            data.forEachIndexed { index, pair ->

                pair.first.let { "\"$it\"" }
                    .let(stringBuilder::append)

                stringBuilder.append("=>")

                pair.second.let { "\"$it\"" }
                    .let(stringBuilder::append)

                // A comma goes only between entries, so the eight pairs get seven commas and no
                // trailing one.
                if (index != data.lastIndex)
                    stringBuilder.append(",")
            }

            val string = stringBuilder.toString()

            return TelsaNixAuthorizedRequests
                .setDeviceInfo(string)
                .data
        }
    }

    data class SetFriendPromocodeResult(
        val errorMessage: String?,
        val id: Int
    )

    data class SetInvitedDriverBortIdResult(
        val errorMessage: String?,
        val id: Int
    )
}
