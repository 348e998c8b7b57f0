/*
 * Responds to a fragment result by asking the Play review API for an in-app review flow and
 * launching it on the owner's activity. It does nothing if the stored flag shows a review was
 * already requested. Control runs from checking the result, to reading the flag, to an
 * asynchronous flow request, and then to the launch, whose completion goes to
 * ReviewFinishedCallback.
 */
package unnamed

import android.os.Bundle
import com.google.android.play.core.review.ReviewManagerFactory
import telsanix.client.main.MainFragment

class GooglePlayReviewListener(
    private val owner: MainFragment
) : ResultListener2 {
    override fun onFragmentResult(result: Bundle, requestKey: String) {
        // The result must carry a value under this key, or the listener throws instead of showing
        // the review.
        if (result.getParcelable<EmptyParcelable?>("OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG") == null)
            throw IllegalStateException("Fragment result value with key ${"OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG"} is null or is not void result")

        val onReviewFinished = ReviewFinishedCallback(owner)

        val sp = getDataStore()
        val isRequested =
            sp.getBoolean("MainFragment::hasGooglePlayReviewBeenRequested").isTrue()
        if (isRequested)
            return

        // runCatching only absorbs exceptions thrown while setting up here, such as requireContext
        // on a detached fragment.
        runCatching {
            val appContext = owner.requireContext()
                .let { it.applicationContext ?: it }

            val reviewManager = ReviewManagerFactory.create(appContext)
            val reviewRequestInfoTask = reviewManager.requestReviewFlow()
            reviewRequestInfoTask.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener

                val requestInfo = task.result
                // If the fragment has lost its activity by the time the flow info arrives, the
                // review is skipped.
                val activity = owner.activity ?: return@addOnCompleteListener
                reviewManager.launchReviewFlow(activity, requestInfo)
                    .addOnCompleteListener(onReviewFinished)
            }
        }
    }
}
