/*
 * Shows a web page or HTML in a Compose bottom sheet hosted by a dialog fragment. A caller's show
 * registers its dismiss callback on the parent fragment manager, then navigates to the given
 * destination with a bundle of page arguments, which the properties below read back under the same
 * keys. The open and receipt variants forward to show with fewer or renamed parameters.
 */
package telsanix.client.core.webview

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize
import unnamed.BottomSheetContent
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.NavHostFragment
import unnamed.ResultListenerAdapter
import unnamed.argument
import unnamed.fragmentArgument

class BottomSheetWebViewDialogHostFragment : DialogFragment() {
    /**
     * Each property reads the bundle key written by show; url, html, headers and title are absent
     * from the bundle when the caller passed null.
     */
    val title by fragmentArgument<String>("YandexLikeWebViewDialog::title")
    val allowRedirects by argument<Boolean>("YandexLikeWebViewDialog::allowRedirects")
    val url by fragmentArgument<String>("YandexLikeWebViewDialog::url")
    val html by fragmentArgument<String>("YandexLikeWebViewDialog::html")
    val headers by fragmentArgument<Headers?>("YandexLikeWebViewDialog::headers")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            BottomSheetContent(this@BottomSheetWebViewDialogHostFragment)
        }
    }

    /**
     * Wraps the header map so it travels as one Parcelable bundle entry.
     */
    @Parcelize
    class Headers(val headers: Map<String, String>) : Parcelable

    companion object {
        /**
         * An extension on the calling fragment, because show needs both its parent fragment
         * manager and its nav controller.
         */
        fun Fragment.show(
            navigationDestinationId: Int,
            url: String? = null,
            html: String? = null,
            headers: Map<String, String>? = null,
            title: String? = null,
            allowRedirects: Boolean = false,
            onDismiss: () -> Unit = EmptyDismissCallback,
        ) {
            // The listener is registered before navigating, so it is in place when the sheet
            // reports its dismissal. It is tied to the calling fragment's lifecycle, and a later
            // show replaces it for this key.
            parentFragmentManager.setFragmentResultListener("YandexLikeWebViewDialog::ON_DISMISS", this, ResultListenerAdapter(onDismiss))
            NavHostFragment.findNavController(this).navigate(navigationDestinationId, Bundle().apply {
                // Only non-null values are put, so show(id, url = u) yields a bundle holding just
                // the url and the allowRedirects flag.
                if (url != null) {
                    putString("YandexLikeWebViewDialog::url", url)
                }
                if (html != null) {
                    putString("YandexLikeWebViewDialog::html", html)
                }
                if (headers != null) {
                    putParcelable("YandexLikeWebViewDialog::headers", Headers(headers))
                }
                if (title != null) {
                    putString("YandexLikeWebViewDialog::title", title)
                }
                // Unlike the optional keys above, allowRedirects is always written, and it is
                // false by default.
                putBoolean("YandexLikeWebViewDialog::allowRedirects", allowRedirects)
            })
        }

        /** show for callers that hand the fragment in as the first argument. */
        fun open(
            fragment: Fragment,
            navigationDestinationId: Int,
            url: String? = null,
            html: String? = null,
            headers: Map<String, String>? = null,
            title: String? = null,
            allowRedirects: Boolean = false,
            onDismiss: () -> Unit = EmptyDismissCallback,
        ) = fragment.show(navigationDestinationId, url, html, headers, title, allowRedirects, onDismiss)

        /**
         * show for the ride history's receipt: the page at url under title. The sheet loads pages
         * by address only and always shows its title, so postUrl, postData and isHideToolbar (null,
         * null and true from its one caller) change nothing.
         */
        fun showBottomSheetWebViewDialogHostFragment(
            fragment: Fragment,
            actionId: Int,
            url: String,
            postUrl: String?,
            postData: String?,
            title: String?,
            isHideToolbar: Boolean,
            onCallback: (() -> Unit)?,
        ) = fragment.show(actionId, url = url, title = title, onDismiss = onCallback ?: EmptyDismissCallback)
    }
}
