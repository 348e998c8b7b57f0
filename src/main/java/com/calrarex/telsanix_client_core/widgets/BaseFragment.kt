/*
 * Turns YandexLikeBottomSheetDialog into a base for sheet screens. Subclasses supply a layout id
 * and may react to the bottom inset and to each showing of the sheet. They can also set a
 * dismissAction that runs one time.
 */
package com.calrarex.telsanix_client_core.widgets

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import unnamed.YandexLikeBottomSheetDialog

/**
 * A bottom sheet screen whose content is layoutId(). Closing it runs dismissAction once the sheet is
 * gone: what closing means for the screen (a result handed back, or nothing).
 */
abstract class BaseFragment : YandexLikeBottomSheetDialog() {

    abstract fun layoutId(): Int

    /**
     * Calls layoutId() on each access.
     */
    override val contentLayoutId: Int
        get() = layoutId()

    var dismissAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The system bars' and the keyboard's bottom inset, for content that must stay above them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            applyBottomInset(insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so it also runs after the app comes back from the background.
        onSheetShown()
    }

    /** Closes the sheet: sliding down when animated, at once otherwise. */
    fun close(animated: Boolean) {
        dismissSheet(animated)
    }

    override fun onDismiss(dialog: DialogInterface) {
        val action = dismissAction
        // Cleared before it runs, so it fires at most once per assignment, even if dismiss is
        // reported again. It runs before the parent's onDismiss.
        dismissAction = null
        action?.invoke()
        super.onDismiss(dialog)
    }

    /** Shows a short message to the user. */
    open fun showMessage(result: String) {}

    /** The height at the bottom the content must keep clear (system bars, keyboard), in px. */
    open fun applyBottomInset(inset: Int) {}

    /** Called each time the sheet is shown. */
    open fun onSheetShown() {}
}
