/*
 * Pulls the text between the first '(' and the last ')' out of a command string and strips any
 * matching outer quotes from it. It then emits an alert event or decodes a JSON banner onto
 * eventChannel. With the default MutableSharedFlow settings, emit waits for current subscribers,
 * and an event sent with no subscriber is lost.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.json.Json
import telsanix.client.domain.socket.internal.Banner
import java.util.regex.Pattern

class CodeExecutor {

    val eventChannel = MutableSharedFlow<Event>()

    suspend fun execute(code: String) {
        Logger2.log("Raw code received: $code")
        try {
            // The greedy pattern spans from the first '(' to the last ')' on one line, so
            // `showAlert("Hi")` yields `("Hi")`.
            val matcher = Pattern.compile("\\(.*\\)").matcher(code)
            // With no match the fallback "()" leaves an empty string. Otherwise the outer
            // parentheses are cut and the quotes removed, giving `Hi`.
            val jsonStr = unquote(
                (if (matcher.find()) matcher.group() else "()").substring(1).let {
                    it.substring(0, it.length - 1)
                }
            )
            // The alert check runs first, so a string containing both words only shows the alert.
            when {
                code.contains("showAlert") -> eventChannel.emit(Event(UiEventType.EVENT_SHOW_INFO_DIALOG, TextPayload(jsonStr)))
                code.contains("showBanner") -> showBanner(jsonStr)
            }
        } catch (e: Exception) {
            // Any failure, including a failed emit, is only printed and is never passed to the
            // caller.
            e.printStackTrace()
        }
    }

    private suspend fun showBanner(jsonStr: String) {
        try {
            val banner = Json.decodeFromString<Banner>(jsonStr)
            eventChannel.emit(Event(UiEventType.EVENT_SHOW_BANNER, banner.toBannerItem()))
        } catch (e: Exception) {
            Logger2.log("Banner handling exception: $e")
        }
    }

    companion object {
        /**
         * Removes matching outer quote pairs recursively, so `'"x"'` becomes `x`. Mismatched or
         * one-character values are returned unchanged.
         */
        private fun unquote(value: String): String = when {
            value.length < 2 -> value
            (value.first() == '\'' && value.last() == '\'') ||
                    (value.first() == '"' && value.last() == '"') -> {
                unquote(
                    value.substring(1).let {
                        it.substring(0, it.length - 1)
                    }
                )
            }
            else -> value
        }

        /**
         * The image path is joined to the host and port of the stored firm. A missing image,
         * title, description or redirect becomes an empty string.
         */
        private fun Banner.toBannerItem(): BannerItem {
            val host = TaxiFirmPrefs.loadFirm()?.ip
            val port = TaxiFirmPrefs.loadFirm()?.port
            return BannerItem(
                id = id,
                position = BannerItem.Position.Top,
                imageUrl = imageUrl?.let { "http://$host:$port/api/client_mobile/img/$it" } ?: "",
                title = title ?: "",
                text = description ?: "",
                redirectUrl = redirectUrl ?: ""
            )
        }
    }
}
