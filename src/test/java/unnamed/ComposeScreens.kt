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

/** The Compose content under this view as accessibility sees it: its merged semantics nodes. */
fun View.composeNodes(): List<SemanticsNode> = when (this) {
    is RootForTest -> semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).composeNodes() }
    else -> emptyList()
}

/** The node's content description (a row of the service choice: "Title:name,subtitle:description"). */
val SemanticsNode.description: String get() = config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString().orEmpty()

/** Taps the node, as its click action runs for a tap. */
fun SemanticsNode.tap() {
    config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types text into the node's text field. */
fun SemanticsNode.typeText(text: String) {
    config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}
