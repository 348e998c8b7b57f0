/*
 * A Compose host view whose content lambda lives in observable state, so setContent swaps what
 * Content draws. A composition is created on attach only after setContent has been called, or at
 * once if the view is already attached.
 */
package unnamed

import android.content.Context

class ComposeHostView(ctx: Context) : AbstractComposeView(ctx, null, 0) {
    private var shouldCreateComposition = false
    private val content: MutableState<((Composer, Int) -> Unit)?> = mutableStateOf(null)

    override fun Content(composer: Composer, changed: Int) {
        // The restart group lets the runtime recompose just this function; the update scope
        // re-invokes Content with bit 1 of changed set.
        val composerImpl = composer.startRestartGroup(420213850)
        content.value?.invoke(composerImpl, 0)
        val bmRes = composerImpl.endRestartGroup()
        bmRes?.updateScope { nextComposer: Composer, _: Int ->
            Content(nextComposer, changed or 1)
        }
    }

    override val shouldCreateCompositionOnAttachedToWindow: Boolean
        get() = shouldCreateComposition

    fun setContent(content: (Composer, Int) -> Unit) {
        shouldCreateComposition = true
        this.content.value = content
        // When the view is detached, composition waits until attach, where
        // shouldCreateCompositionOnAttachedToWindow now returns true.
        if (isAttachedToWindow) {
            check(
                parentContext != null || isAttachedToWindow,
            ) { "createComposition requires either a parent reference or the View to be attached" + "to a window. Attach the View or call setParentCompositionReference." }
            createComposition()
        }
    }

    override fun getAccessibilityClassName(): CharSequence = ComposeHostView::class.java.getName()
}
