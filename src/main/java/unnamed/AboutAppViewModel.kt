/*
 * Backs the about screen. The view model builds a fixed state holding the version title and the
 * offer label, and sends the offer's address as a one-time event when openOffer runs.
 * AboutAppContent wires the screen into its fragment: it opens a received address in the
 * bottom-sheet web view and pops the back stack on close. The rest are small shared helpers: a
 * view model factory over a lambda, a text that detects links, a link opener, and ConstraintLayout
 * gap and linking helpers.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.taxi.isq.R

/**
 * The about screen: this build's version and the firm's public offer, which it opens as a web
 * page (the address comes from the firm's terms of use).
 */
class AboutAppViewModel(
    private val accountService: AccountService,
    appModuleInfo: AppModuleInfo,
) : BaseViewModel() {
    /**
     * The state is built once at construction, and nothing in this class writes it again. The
     * title formats the "version" string with versionName and buildNumber joined as "name
     * (number)".
     */
    val state: StateFlow<State> = MutableStateFlow(
        State.Content(
            title = LocalStrings.format("version", "${appModuleInfo.versionName} (${appModuleInfo.buildNumber})"),
            linkText = "",
            actionText = LocalStrings.text("publicOffer"),
        )
    )

    /**
     * The buffered channel holds events sent while nothing collects, and receiveAsFlow hands each
     * event to one collector only, so an offer address is delivered once.
     */
    private val eventsChannel = Channel<Event>(Channel.BUFFERED)

    val events: Flow<Event> = eventsChannel.receiveAsFlow()

    /** Loads the offer's address of the user's firm and asks the screen to open it; no address, nothing opens. */
    suspend fun openOffer() {
        // A null anywhere along the chain (no account, no firm or no loaded data) returns before
        // any event is sent.
        val url = accountService.accountState.value?.firm?.load()?.data ?: return
        eventsChannel.send(Event.Url(url))
    }

    sealed class State {
        class Content(val title: String, val linkText: String, val actionText: String) : State()
    }

    sealed class Event {
        class Url(val url: String) : Event()
    }
}

/** The about screen's action: the public offer. */
object AppIcon {
    suspend fun openAppDialog(viewModel: AboutAppViewModel) = viewModel.openOffer()
}

/** The app's shared services, as the screens' view model factories reach them. */
object AppDependencies {
    /**
     * This is a getter, not a stored value: every read asks AppHolder for the component again and
     * builds a new Core.
     */
    val core: Core get() = Core(AppHolder.component().host)

    class Core(host: AppServices) {
        val accountService: AccountService = host.account
        val appModuleInfo: AppModuleInfo = host.appInfo
    }
}

/** A factory of the view models create builds. */
fun viewModelFactoryOf(create: () -> ViewModel): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

/** The about screen in its fragment: the offer opens in the web sheet, the back arrow leaves. */
@Composable
fun AboutAppContent(viewModel: AboutAppViewModel) {
    val fragment = LocalView.current.findFragment<Fragment>()
    AboutApp(
        viewModel = viewModel,
        onOpenTermsOfUse = { url ->
            with(BottomSheetWebViewDialogHostFragment) {
                fragment.show(R.id.action_aboutAppHostFragment_to_bottomSheetWebViewDialogHostFragment, url = url)
            }
        },
        onClose = { fragment.findNavController().popBackStack() },
    )
}

/** text with its web addresses underlined; a tap on one gives it to onLinkClick. */
@Composable
fun LinkifiedText(modifier: Modifier, onLinkClick: (String) -> Unit, text: String) {
    // Patterns.WEB_URL finds every address in text, and the matches are collected on each
    // composition.
    val links = android.util.Patterns.WEB_URL.toRegex().findAll(text).toList()
    val annotated = buildAnnotatedString {
        append(text)
        links.forEach {
            // A match's range is inclusive, so its exclusive end is last + 1: a match over 4..14
            // is styled and annotated from 4 up to 15.
            addStyle(SpanStyle(color = Color(0xFF1E88E5), textDecoration = TextDecoration.Underline), it.range.first, it.range.last + 1)
            addStringAnnotation("URL", it.value, it.range.first, it.range.last + 1)
        }
    }
    ClickableText(annotated, modifier, TextStyle(fontSize = AppFontSize.Regular, textAlign = TextAlign.Center)) { offset ->
        annotated.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
    }
}

fun Context.openLink(link: String) = openUri(Uri.parse(link), null)

@Composable
fun ConstraintLayoutScope.VerticalGap(ref: ConstrainedLayoutReference, height: Dp) {
    // The spacer registers under ref with no constraints of its own. Other elements can link to
    // it, while it only contributes its height.
    Spacer(Modifier.constrainAs(ref) {}.height(height))
}

enum class Side { Start, Top, End, Bottom }

/** Links each side of this element to the same side of anchor, except the sides given. */
fun ConstrainScope.linkToAllExcept(anchor: ConstrainedLayoutReference, vararg except: Side) {
    // With except set to Bottom, start, top and end are linked to anchor and bottom is left free.
    if (Side.Start !in except) start.linkTo(anchor.start)
    if (Side.Top !in except) top.linkTo(anchor.top)
    if (Side.End !in except) end.linkTo(anchor.end)
    if (Side.Bottom !in except) bottom.linkTo(anchor.bottom)
}

fun backgroundFillColor(): Color = Color.White

