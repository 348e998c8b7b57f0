/*
 * Loads order ratings into a state flow and submits a user's rating for an order. reload fetches
 * only while the service is active; otherwise it sets a pending flag that a later setActive(true)
 * acts on. A failed fetch is retried every second until it succeeds or the service becomes
 * inactive. A language change empties the map, so the next reload fetches again. isLoading stops a
 * second fetch from starting while one runs.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import telsanix.client.domain.current_orders.Order
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class OrderRatingServiceImpl(val repository: GroupedListSource) :
    BaseRepository(), OrderRatingService {

    /**
     * An empty map counts as nothing loaded, which is the condition reload checks before fetching.
     */
    val ratingsState = MutableStateFlow<Map<String, Any?>>(emptyMap())
    var isActive = false
    var hasPendingLoad = false
    var isLoading = false

    init {
        // Drop the loaded ratings whenever the language changes
        Localization2.languageFlow.onEach { _: Language -> ratingsState.value = emptyMap() }.launchIn(scope)
    }

    override val ratingsFlow: StateFlow<Map<String, Any?>>
        get() = ratingsState

    override suspend fun setActive(active: Boolean) {
        isActive = active
        if (active && hasPendingLoad) {
            reload()
        }
    }

    override fun reload() {
        if (!isActive) {
            hasPendingLoad = true
            return
        }

        // Load only when nothing is loaded yet and no load is running
        if (!isLoading && ratingsState.value.isEmpty()) {
            scope.launch {
                isLoading = true
                var data: Map<String, Any?>? = loadRatings()

                // A null result means the fetch failed, because loadRatings turns any exception
                // into null.
                while (data == null) {
                    if (!isActive) {
                        // Stop retrying while inactive; the next activation loads again
                        hasPendingLoad = true
                        isLoading = false
                        return@launch
                    }

                    // Wait before retrying
                    delay(1000)
                    data = loadRatings()
                }

                ratingsState.value = data
                isLoading = false
            }
        }
    }

    private suspend fun loadRatings(): Map<String, Any?>? {
        return try {
            repository.getRatings()
        } catch (e: Exception) {
            // On failure, we return null to trigger the retry logic
            null
        }
    }

    override fun onResume() {
        reload()
    }

    override suspend fun submitRating(
        order: Order,
        rating: Int,
        reasonCodes: ArrayList<String>,
        commentString: String?
    ): ApiResult<Boolean> {
        // Combine all reasons into a single string
        val allReasons = ArrayList<String>()
        // An empty comment is left out, so it adds no blank entry before the reason codes.
        if (commentString != null && commentString.isNotEmpty()) {
            allReasons.add(commentString)
        }
        allReasons.addAll(reasonCodes)

        // Example: the comment "late" with codes A and B gives "late, A, B"; no comment and no
        // codes give an empty string.
        val reasonStringToSend = when {
            allReasons.isEmpty() -> ""
            allReasons.size == 1 -> allReasons[0]
            else -> allReasons.joinToString(separator = ", ")
        }

        // The result is true only when the API answers "saved" or "edited", and false for any
        // other answer.
        return getRawResult {
            OrderRatingApi.rateOrder(
                orderId = order.id,
                rating = rating,
                reason = reasonStringToSend
            )
        }.map { it == "saved" || it == "edited" }
    }
}
