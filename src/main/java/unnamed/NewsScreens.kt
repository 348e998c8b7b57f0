/*
 * Compose screens for the news feature. The list collects its view model's state and switches
 * between a placeholder, an empty message and a lazy list of items. The item sheet collects its
 * view model's state and shows the title over loading, error or HTML content. Both read state
 * through collectAsState, so each new value from a view model recomposes the screen. A tapped list
 * item navigates by id through NewsItemScreenHostFragment's navigate. Dismissing the sheet
 * navigates up from the hosting view. HTML is rendered in a classic TextView embedded through
 * AndroidView, so its links stay clickable.
 */
package unnamed

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.navigation.Navigation
import com.calrarex.news.item.NewsItemScreenHostFragment.Companion.navigate
import com.calrarex.news.list.NewsListHostFragment
import telsanix.taxi.isq.R

/** The news list: back arrow and title over the items, an empty list's text, or a placeholder while loading; an item opens its screen. */
@Composable
fun NewsListContent(fragment: NewsListHostFragment) {
    // The subscription lives as long as this composable stays in the composition; the delegate
    // always reads the latest value.
    val state by fragment.viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize().background(primaryColor())) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The modifier applies clickable before padding, so the tap area covers the whole
            // padded arrow, not just the icon.
            Image(
                painter = painterResource(R.drawable.ic_arrow_material),
                contentDescription = "Back",
                modifier = Modifier.clickable(onClick = NewsListFragmentAction(fragment)).padding(16.dp)
            )
            Text(text = Localization.get("news", "news"), style = textStyle(fontSize = TextSizes.title, bold = true))
        }
        // The state is bound to a local so the branches below can smart-cast it; a delegated
        // property cannot be smart-cast.
        when (val current = state) {
            is NewsListViewModel.UiState.Loading -> LoadingPlaceholder()
            is NewsListViewModel.UiState.NewsListIsEmpty -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = current.message,
                    modifier = Modifier.padding(24.dp),
                    style = textStyle(color = Palette.secondaryText),
                    textAlign = TextAlign.Center
                )
            }
            is NewsListViewModel.UiState.Loaded -> LazyColumn(Modifier.fillMaxSize()) {
                // Keying by id keeps each row's composition with its item when the list changes or
                // reorders; duplicate ids make LazyColumn throw.
                items(current.items, key = { it.id }) { news ->
                    NewsAbstractItem(news) {
                        // This opens the item screen with the tapped item's id, through the same
                        // action a news deep link uses once inside the news graph.
                        fragment.navigate(R.id.action_newsRootFragment_to_newsItemScreenHostFragment, itemId = news.id)
                    }
                }
            }
        }
    }
}

/** One news item of the list: title (bold while unread), date and short text; a tap runs onClick. */
@Composable
fun NewsAbstractItem(news: NewsAbstract, onClick: () -> Unit) {
    // Modifier order shapes the card. The outer padding spaces cards apart. Clip and background
    // draw the rounded card. Clickable sits inside the clip, so the ripple is rounded. The inner
    // padding insets the text.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Palette.logoPlaceholder)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        // Unread items get a bold title; once isRead is true the title turns plain.
        Text(text = news.title, style = textStyle(bold = !news.isRead))
        // A null dateTime leaves the date line out entirely.
        news.dateTime?.let { Text(text = it.format("dd MMMM, HH:mm"), style = textStyle(color = Palette.secondaryText, fontSize = TextSizes.small)) }
        // With an empty short text the card holds only the title and, if present, the date.
        if (news.shortDescription.isNotEmpty()) {
            Text(text = news.shortDescription, style = textStyle(fontSize = TextSizes.small))
        }
    }
}

/** One news item in a bottom sheet: its title, then a placeholder while loading, the error's message, or the body and date. Closing the sheet goes back. */
@Composable
fun NewsItemContent(viewModel: NewsItemViewModel) {
    // The host view is captured during composition because the dismiss callback runs later and
    // needs a view to find the nav controller.
    val view = LocalView.current
    val state by viewModel.state.collectAsState()
    // Dismissing navigates up, so the item screen leaves the back stack rather than merely hiding
    // the sheet.
    BottomSheetDialog(
        modifier = Modifier.fillMaxSize(),
        onDismiss = { Navigation.findNavController(view).navigateUp() }
    ) {
        // Only the top corners are rounded, to form the sheet's edge; verticalScroll lets a long
        // body scroll inside the sheet.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(primaryColor())
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // The title is read from the common state type, so it shows while loading and on error
            // too.
            Text(text = state.title, style = textStyle(fontSize = TextSizes.title, bold = true))
            when (val current = state) {
                is NewsState.Loading -> LoadingPlaceholder()
                is NewsState.Error -> Text(
                    text = current.message,
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    style = textStyle(color = Palette.secondaryText),
                    textAlign = TextAlign.Center
                )
                is NewsState.Content -> {
                    // The body is HTML and is rendered with clickable links by HtmlView.
                    HtmlView(current.html, Modifier.fillMaxWidth().padding(top = 8.dp))
                    // A null date leaves the date line out.
                    current.date?.let {
                        Text(text = it.format("dd MMMM, HH:mm"), modifier = Modifier.padding(top = 8.dp), style = textStyle(color = Palette.secondaryText, fontSize = TextSizes.small))
                    }
                }
            }
        }
    }
}

/** HTML text (the firm's news body) with its links clickable. */
@Composable
fun HtmlView(html: String, modifier: Modifier = Modifier) {
    // The factory runs once to create the TextView and set the link handling. The update step runs
    // again whenever html changes and re-parses it in compact mode, which separates block elements
    // with single line breaks.
    AndroidView(
        factory = { context -> TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() } },
        modifier = modifier,
        update = { it.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT) }
    )
}

/** A plain block where content is loading. */
@Composable
private fun LoadingPlaceholder() {
    // A fixed 120dp rounded block in the placeholder colour, labelled "Loading" for screen
    // readers.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .height(120.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Palette.logoPlaceholder)
            .semantics { contentDescription = "Loading" }
    )
}
