package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/* Compose content under a view, as a user sees and touches it (its semantics). */

private fun View.composeRoots(): List<RootForTest> = when {
    this is RootForTest -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).composeRoots() }
    else -> emptyList()
}

/** The Compose nodes under the view that show text (or hold it, for a field), merged as a user sees them. */
fun View.composeNodes(text: String): List<SemanticsNode> = composeRoots().flatMap { root ->
    root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { node ->
        val shown = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        shown.any { it.contains(text) }
    }
}

/** Clicks the first clickable node that shows text; whether there was one. */
fun View.clickComposeNode(text: String): Boolean {
    val action = composeNodes(text).firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } ?: return false
    action()
    return true
}

/** Types value into the first text field of the content; whether there was one. */
fun View.typeIntoComposeField(value: String): Boolean {
    val action = composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        .firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.SetText)?.action } ?: return false
    action(AnnotatedString(value))
    return true
}



fun View.debugComposeTexts(): String = composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    .joinToString(" | ") { n -> n.size.toString() + n.positionInRoot.toString() + (n.config.getOrNull(SemanticsProperties.Text)?.joinToString() ?: "") }
