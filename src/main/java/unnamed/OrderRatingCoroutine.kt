/*
 * Submits the current order rating with its checked reasons and comment, keeping loading set
 * during the call, then sends a follow-up event code once the submission succeeds.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ratingSubmit(viewModel: OrderRatingViewModel) {
    viewModel.loading.value = true

    // Every way out without a rating ends the loading too.
    val orderRating = viewModel.order ?: return viewModel.loading.postValue(false)
    val value = viewModel.ratingData.value ?: return viewModel.loading.postValue(false)
    val numberOfStars = value.ratingValue

    val response = withContext(Dispatchers.IO) {
        val list = ArrayList<String>()

        // Only reasons whose flag is true are sent.
        viewModel.reasons.forEach { (reason, check) ->
            if (check) {
                list.add(reason)
            }
        }

        val comment = viewModel.ratingData.value?.comment

        viewModel.repository.rateOrder(orderRating, numberOfStars, list, comment)
    }

    // A missing or false result stops here, with no event sent.
    val data = response.data ?: return viewModel.loading.postValue(false)

    if (!data) return viewModel.loading.postValue(false)

    viewModel.loading.postValue(false)

    if (numberOfStars != 5) {
        viewModel.events.send(0)
        return
    }

    // Five stars sends 1 unless the app is already rated, otherwise 0.
    viewModel.events.send(if (!OrderRatingPersistence.isAppRatedOnGooglePlay()) 1 else 0)
}
