package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

/** The Compose content under view, as its merged semantics nodes (what accessibility sees). */
fun View.composeNodes(): List<SemanticsNode> = when {
    this is ViewRootForTest -> semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).composeNodes() }
    else -> emptyList()
}

/** The texts and content descriptions of a node. */
fun SemanticsNode.labels(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/** Every text shown by the Compose content under view. */
fun View.composeTexts(): List<String> = composeNodes().flatMap { it.labels() }

/** Taps the clickable element under view labelled label, as a user's tap would. */
fun View.clickComposeNode(label: String) {
    val node = composeNodes().firstOrNull { label in it.labels() && it.config.getOrNull(SemanticsActions.OnClick) != null }
    checkNotNull(node) { "nothing to tap labelled '$label' among ${composeTexts()}" }
    node.config[SemanticsActions.OnClick].action!!.invoke()
}
