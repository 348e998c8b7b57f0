package unnamed

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

/** The views in this view's tree, this one first. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

/** The views of type T in this view's tree, this one included. */
inline fun <reified T : View> View.viewsOfType(): List<T> = allViews().filterIsInstance<T>()

/** The texts Compose shows under this view, with their nodes. */
fun View.composeTexts(): List<Pair<String, SemanticsNode>> = allViews().filterIsInstance<ViewRootForTest>().flatMap { root ->
    root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to node }
    }
}

/** Taps the middle of the Compose text under this view that contains text, as a finger would. */
fun View.tapComposeText(text: String) {
    val root = allViews().filterIsInstance<ViewRootForTest>()
        .first { r -> r.semanticsOwner.getAllSemanticsNodes(true).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } } }
    val node = root.semanticsOwner.getAllSemanticsNodes(true).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } }
    val centre = node.boundsInRoot.center
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        val event = MotionEvent.obtain(time, time, action, centre.x, centre.y, 0)
        root.view.dispatchTouchEvent(event)
        event.recycle()
    }
}
