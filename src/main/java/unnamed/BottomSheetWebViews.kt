/*
 * Shows a web page or an HTML string in a bottom sheet with a divider, a rounded header, a close
 * button, an optional title and a loading spinner. showBottomSheetWebView opens a
 * BottomSheetDialog and hands its sheet state to renderBottomSheetContent, which lays out the
 * chrome in a ConstraintLayout and then calls showDialogWebView anchored below the close button.
 * The close button hides the sheet through a coroutine from a scope remembered in
 * showBottomSheetWebView. The two ConstraintLayoutScope extensions can only be called inside a
 * ConstraintLayout block.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.BottomSheetState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object BottomSheetWebViews {
        @Composable
        fun showBottomSheetWebView(
            url: String? = null,
            html: String? = null,
            headers: Map<String, String>? = null,
            title: String? = null,
            enableCopy: Boolean = false,
            onDismiss: () -> Unit = {}
        ) {
            // Logging für Recomposition-Tracking
            ComposeLog.RecompositionLogger("BottomSheetWebViewDialog recomposition")
            // The scope is tied to this composable's composition, so a hide() launched by the
            // close button is cancelled if the dialog leaves composition.
            val coroutineScope = rememberCoroutineScope()

            BottomSheetDialog(
                modifier = Modifier.fillMaxWidth(),
                onDismiss = onDismiss,
                overlayVisible = false,
                sheetVisible = false
            ) { state ->
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    // The sheet state from the dialog is passed down so the close button can hide
                    // this same sheet; url, html and headers reach the web view unchanged.
                    renderBottomSheetContent(
                        coroutineScope = coroutineScope,
                        state = state,
                        title = title,
                        url = url,
                        html = html,
                        headers = headers,
                        enableCopy = enableCopy
                    )
                }
            }
        }
    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    fun ConstraintLayoutScope.showDialogWebView(
        topAnchor: ConstrainedLayoutReference,
        html: String?,
        url: String?,
        enableCopy: Boolean,
        headers: Map<String, String>?,
    ) {
        ComposeLog.RecompositionLogger("DialogWebView recomposition")
        // Prüfe ob url und html fehlen
        if (html == null && url == null) return

        // Reached only when at least one of html or url is non-null; with both null, neither the
        // web view nor the spinner is placed.
        val (loaderRef, webViewRef) = createRefs()
        // Starts true and survives recomposition, so the spinner shows until the callback given to
        // ComposeWebView sets it false; nothing here sets it back to true.
        val isLoading = remember { mutableStateOf(true) }
        ComposeWebView(
            Modifier.constrainAs(webViewRef) {
                // renderBottomSheetContent passes the close button as topAnchor, so the page
                // starts below the 44 dp button row.
                top.linkTo(topAnchor.bottom)
                centerHorizontallyTo(parent)
                // With centerHorizontallyTo(parent), fillToConstraints makes the width span the
                // parent from start to end.
                width = Dimension.fillToConstraints
            },
            url,
            headers,
            html,
            { isLoading.value = false },
            WebViewOptions.Settings(enableCopy)
        )
        // Reading isLoading here makes the spinner disappear on the recomposition that follows the
        // load callback.
        if (isLoading.value) {
            // The spinner is centred on the web view, so it sits over the page area while it
            // loads.
            CircularProgressIndicator(
                modifier = Modifier
                    .constrainAs(loaderRef) { centerTo(webViewRef) }
                    .wrapContentSize(),
                color = loaderColor()
            )
        }
    }

    @Composable
    fun ConstraintLayoutScope.renderBottomSheetContent(
        coroutineScope: CoroutineScope,
        state: BottomSheetState,
        title: String?,
        url: String? = null,
        html: String? = null,
        headers: Map<String, String>? = null,
        enableCopy: Boolean = false
    ) {
        // titleRef is created even when the title is blank, in which case nothing is constrained
        // to it.
        val (dividerRef, closeButtonRef, headerRef, titleRef) = createRefs()
        SheetHeader(
            Modifier
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(sheetBackgroundColor())
                .fillMaxSize()
                .constrainAs(headerRef) { top.linkTo(dividerRef.bottom) }
        )
        // Pinned to the parent top; the header links below it, so the order top to bottom is
        // divider, header, then the web view under the close button.
        Divider(Modifier.constrainAs(dividerRef) { top.linkTo(parent.top) })

        // X-Button für Dialogschließung
        FloatingActionButton(
            onClick = { coroutineScope.launch { state.hide() } },
            modifier = Modifier
                .constrainAs(closeButtonRef) {
                    // Places the close button in the header's top-end corner.
                    top.linkTo(headerRef.top)
                    end.linkTo(headerRef.end)
                }
                .height(44.dp),
            backgroundColor = Color(0xFFD0D0D0)
        ) {
            Icon(Icons.Default.Close, contentDescription = null)
        }

        // Titelprüfung
        if (!title.isNullOrBlank()) {
            // Shares the header's top edge and the 44 dp height of the close button, so the title
            // lines up with the button on one row.
            Text(
                text = title,
                modifier = Modifier
                    .constrainAs(titleRef) {
                        top.linkTo(headerRef.top)
                        centerHorizontallyTo(headerRef)
                    }
                    .height(44.dp),
                textAlign = TextAlign.Center,
                style = textStyle(FontWeight.Bold)
            )
        }

        showDialogWebView(
            topAnchor = closeButtonRef,
            html = html,
            url = url,
            enableCopy = enableCopy,
            headers = headers
        )
    }
}
