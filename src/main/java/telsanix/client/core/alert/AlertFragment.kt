package telsanix.client.core.alert

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize
import unnamed.AlertButton
import unnamed.AlertButtons
import unnamed.AlertContent
import unnamed.AlertResult
import unnamed.Decision
import unnamed.Localization
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.NavHostFragment
import unnamed.ResultCallbackAdapter
import unnamed.argument
import unnamed.newButtonId

class AlertFragment : DialogFragment() {
    val args: Args? by argument("ARGS")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            AlertContent(this@AlertFragment)
        }
    }

    @Parcelize
    class Args(val message: String, val title: String?, val details: String?, val buttons: List<AlertButton>) : Parcelable

    companion object {
        /**
         * By default the alert has one positive "OK" button with a freshly generated id.
         */
        fun Fragment.show(
            navigationDestinationId: Int,
            message: String,
            buttons: List<AlertButton> = listOf(AlertButton(newButtonId(), "OK", AlertButton.Style.Positive)),
            title: String? = null,
            details: String? = null,
            onResult: (AlertResult) -> Unit = EmptyResultCallback,
        ) {
            // Registered on the parent manager under a fixed key before navigating. A later show
            // from the same manager replaces this listener.
            parentFragmentManager.setFragmentResultListener("AlertFragment::ON_RESULT", this, ResultCallbackAdapter(onResult))
            val navController = NavHostFragment.findNavController(this)
            navController.navigate(
                resId = navigationDestinationId,
                args = Bundle().apply {
                    // The key must match the one the args delegate reads.
                    putParcelable("ARGS", Args(message, title, details, buttons))
                },
            )
        }

        /** show for callers that hand the fragment in first: onDismiss gets the result of the alert's button. */
        fun show(fragment: Fragment, navigationDestinationId: Int, message: String, onDismiss: (Any) -> Unit = {}) =
            fragment.show(navigationDestinationId, message, onResult = onDismiss)

        /** show with the buttons of the list that are given (null entries add none). */
        fun Fragment.show(navigationDestinationId: Int, message: String?, buttons: List<AlertButtons?>, onResult: (AlertResult) -> Unit) =
            show(navigationDestinationId, message.orEmpty(), buttons.filterNotNull().map { it.button() }, onResult = onResult)

        /** show for the callers that name the message errorMessage. */
        fun Fragment.navigate(navigationDestinationId: Int, errorMessage: String) = show(navigationDestinationId, errorMessage)

        /** show with the one "OK" button. */
        fun Fragment.showAlert(navigationDestinationId: Int, message: String) = show(navigationDestinationId, message)

        /**
         * A yes/no alert: each of decisions is a button (Yes the positive one), in their order.
         * dontAskAgainText names the alert's "don't ask again" box, which this alert does not have.
         */
        fun requestDecision(
            fragment: Fragment,
            navigationDestinationId: Int,
            message: String,
            decisions: List<Decision>,
            dontAskAgainText: String?,
            onResult: (AlertResult) -> Unit,
        ) = fragment.show(
            navigationDestinationId,
            message,
            decisions.map { AlertButton(newButtonId(), Localization.get("core-actions", it.textId), it.style) },
            onResult = onResult,
        )
    }
}
