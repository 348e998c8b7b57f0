/*
 * Finds and drives Compose content inside views. composeNodes walks the view tree to every Compose
 * root and reads its merged semantics, the way accessibility sees it. Labels, taps and text input
 * go through those nodes and their semantic actions. tapComposeText and dragComposeText instead
 * send MotionEvents to the root view at the node's bounds, so gesture handling runs as it does for
 * a finger. runMainLooperLayingOutUntil measures and lays out each Compose root on every turn, so
 * bounds and states are current when checked.
 */
package unnamed

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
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
    // Runs the click action directly, with no touch events. The node must have such an action, or
    // this throws.
    config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types text into the node's text field. */
fun SemanticsNode.typeText(text: String) {
    // Replaces the field's whole text through its set-text action rather than through key events.
    config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** The texts and content descriptions of a node. */
fun SemanticsNode.labels(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/** Every text shown by the Compose content under view. */
fun View.composeTexts(): List<String> = composeNodes().flatMap { it.labels() }

/** Taps the clickable element under view labelled label, as a user's tap would. */
fun View.clickComposeNode(label: String) {
    // Takes the first node that has both the label and a click action, so plain text with the same
    // label is passed over.
    val node = composeNodes().firstOrNull { label in it.labels() && it.config.getOrNull(SemanticsActions.OnClick) != null }
    // On failure, lists every text shown so the message tells what was on screen.
    checkNotNull(node) { "nothing to tap labelled '$label' among ${composeTexts()}" }
    node.tap()
}

/** The views in this view's tree, this one first. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

/** The views of type T in this view's tree, this one included. */
inline fun <reified T : View> View.viewsOfType(): List<T> = allViews().filterIsInstance<T>()

/** Taps the middle of the Compose text under this view that contains text, as a finger would. */
fun View.tapComposeText(text: String) {
    // Picks the first Compose root holding a text that contains the string; the node is then
    // looked up again in that root for its bounds.
    val root = allViews().filterIsInstance<ViewRootForTest>()
        .first { r -> r.semanticsOwner.getAllSemanticsNodes(true).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } } }
    val node = root.semanticsOwner.getAllSemanticsNodes(true).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } }
    // Bounds in root match the coordinates the root view receives touches in.
    val centre = node.boundsInRoot.center
    val time = SystemClock.uptimeMillis()
    // A down and an up at the same time and place make a tap; each event is recycled after
    // dispatch.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        val event = MotionEvent.obtain(time, time, action, centre.x, centre.y, 0)
        root.view.dispatchTouchEvent(event)
        event.recycle()
    }
}

/**
 * Drags the Compose text under this view that reads exactly text by dy pixels (up when negative), as
 * a finger does: down, moves of 10 px 10 ms apart, a rest, up.
 */
fun View.dragComposeText(text: String, dy: Float) {
    // Unlike tapComposeText, the text here must match exactly.
    fun isIt(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    val root = allViews().filterIsInstance<ViewRootForTest>().first { r -> r.semanticsOwner.getAllSemanticsNodes(true).any(::isIt) }
    val start = root.semanticsOwner.getAllSemanticsNodes(true).first(::isIt).boundsInRoot.center
    val down = SystemClock.uptimeMillis()
    var time = down
    fun send(action: Int, y: Float) {
        val event = MotionEvent.obtain(down, time, action, start.x, y, 0)
        root.view.dispatchTouchEvent(event)
        event.recycle()
    }
    send(MotionEvent.ACTION_DOWN, start.y)
    // One move per 10 px, at least one. A drag of -45 px gives 4 moves of -11.25 px each, the last
    // one landing on the end point.
    val steps = (kotlin.math.abs(dy) / 10).toInt().coerceAtLeast(1)
    for (i in 1..steps) {
        // Each move comes 10 ms after the last and shares the down time, so all moves belong to
        // one gesture.
        time += 10
        send(MotionEvent.ACTION_MOVE, start.y + dy * i / steps)
    }
    // A 300 ms rest at the end point before lifting, so the gesture ends at rest rather than still
    // moving.
    time += 300
    send(MotionEvent.ACTION_MOVE, start.y + dy)
    send(MotionEvent.ACTION_UP, start.y + dy)
}

/** Turns the main looper until done, laying the Compose screens under this view out each turn as a display's frame does. */
@OptIn(ExperimentalComposeUiApi::class)
fun View.runMainLooperLayingOutUntil(what: String, done: () -> Boolean) = runMainLooperUntil(what) {
    // viewsOfType<View> lists every view; the Compose roots among them are laid out before done is
    // checked.
    viewsOfType<View>().filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
    done()
}
