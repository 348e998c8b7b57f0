/*
 * Wraps every sheet's content in a common frame that the dialog builds itself. onCreateDialog
 * inflates the frame before the fragment's view exists, and onCreateView inflates the content
 * against the frame's container. The dialog's setContentView then puts that content into the
 * container and shows the frame. Closing goes through close, which either slides the sheet to
 * hidden or dismisses at once. onDismiss then runs the listeners, with onConfirm only when
 * dismissSheet has set confirmed, and the confirmed and dismissed flags carry state from the
 * closing call to onDismiss and onDestroy.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import telsanix.taxi.isq.databinding.YandexLikeBottomsheetBinding

/**
 * The app's bottom sheets: the subclass's content layout is this fragment's view, shown inside the
 * sheet's frame (parentBinding). The sheet is not dragged until enableDragging.
 */
abstract class YandexLikeBottomSheetDialog : BottomSheetDialogFragment() {

    abstract val contentLayoutId: Int

    /** Made with the dialog, so subclasses may size its container before super.onViewCreated. */
    lateinit var parentBinding: YandexLikeBottomsheetBinding
        private set

    /** The content view inflated from contentLayoutId. */
    val childView: View
        get() = requireView()

    val contentView: View
        get() = childView

    /** Whether a tap outside the sheet closes it. */
    var isDismissing = true
        set(value) {
            field = value
            // dialog is null before onCreateDialog; a value set then is applied when the dialog is
            // made.
            dialog?.setCanceledOnTouchOutside(value)
        }

    /** Called once the sheet has been dismissed, however that happened. */
    var onDismissListener: (() -> Unit)? = null

    /**
     * Called once the dismissed sheet is gone: its fragment destroyed, so its destination has left
     * the navigation's back stack and the screen below may navigate.
     */
    var onDismissed: (() -> Unit)? = null

    /**
     * Set in onDismiss, so onDestroy can tell a dismissed sheet from one destroyed without a
     * dismissal, which gets no onDismissed.
     */
    private var dismissed = false

    /** Gets the sheet's slide offset while it moves. */
    var onSlideListener: ((Float) -> Unit)? = null

    /** onSlideListener, under the name sheets set it by. */
    var onSlide: (Float) -> Unit
        get() = onSlideListener ?: {}
        set(value) {
            onSlideListener = value
        }

    /** Shows the frame's confirm button under the content; it closes the sheet confirmed. */
    var isConfirmButtonVisible = false
        set(value) {
            field = value
            // Before onCreateDialog the binding does not exist; showConfirmButton picks up the
            // value there.
            if (::parentBinding.isInitialized) showConfirmButton()
        }

    /** Runs as the sheet closes confirmed: by its confirm button or dismissSheet, not by back or a tap outside. */
    var onConfirm: () -> Unit = {}

    /**
     * Only dismissSheet sets it; back and a tap outside leave it false, so onConfirm is skipped
     * for them.
     */
    private var confirmed = false

    /**
     * requireDialog throws when no dialog has been made yet, so anything using this must run after
     * onCreateDialog.
     */
    private val sheetBehavior: BottomSheetBehavior<*>
        get() = (requireDialog() as BottomSheetDialog).behavior

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            // DialogFragment hands the content view here; it goes into the frame's container.
            override fun setContentView(view: View) {
                // The binding is already set here: it is assigned below before the dialog is
                // returned, and DialogFragment hands over the content only after that.
                parentBinding.yandexLikeBottomsheetContainer.addView(view)
                super.setContentView(parentBinding.root)
            }

            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                // A back press goes through handleBack and closes unconfirmed, so onConfirm does
                // not run.
                if (handleBack()) close(true)
            }
        }
        parentBinding = YandexLikeBottomsheetBinding.inflate(LayoutInflater.from(dialog.context))
        parentBinding.yandexLikeBottomsheetConfirm.text = Localization.get("core-actions", "ready")
        parentBinding.yandexLikeBottomsheetConfirm.setOnClickListener { dismissSheet(true) }
        showConfirmButton()
        dialog.setCanceledOnTouchOutside(isDismissing)
        dialog.behavior.isDraggable = false
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offsets follow BottomSheetBehavior: 0 when collapsed, 1 when expanded, and
                // negative toward hidden.
                onSlideListener?.invoke(slideOffset)
            }
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(contentLayoutId, parentBinding.yandexLikeBottomsheetContainer, false)

    override fun onStart() {
        super.onStart()
        // This runs on every start, so a sheet coming back to the foreground opens expanded again.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Back on the sheet: true lets the sheet close, false means the subclass has handled it. */
    open fun handleBack(): Boolean = true

    /** Lifts the sheet's content by target pixels (the keyboard's height); sheets that hold an input override it. */
    open fun animateBottomPadding(target: Int) {}

    /** The keyboard shown (VISIBLE) or hidden; sheets that hold an input override it. */
    open fun updateInputVisibility(visibility: Int) {}

    /** The keyboard's height in dp (0 when it is hidden); sheets that hold an input override it. */
    open fun onInsetsChanged(imeInset: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Insets arrive in pixels and are passed on in dp, so 840 px at density 2.625 gives
            // 320; the insets are then handed back unconsumed.
            onInsetsChanged((ime / view.resources.displayMetrics.density).toInt())
            insets
        }
    }

    /** Back as the sheet's close button gives it: the sheet closes unless handleBack keeps it. */
    fun consumeBack() {
        if (handleBack()) close(true)
    }

    /** The confirm button as isConfirmButtonVisible says; the content then ends above it. */
    private fun showConfirmButton() {
        val button = parentBinding.yandexLikeBottomsheetConfirm
        button.visibility = if (isConfirmButtonVisible) View.VISIBLE else View.GONE
        val container = parentBinding.yandexLikeBottomsheetContainer
        // 64 dp is turned into pixels for the padding, so the content ends above the button; at
        // density 2.5 that is 160 px, and with the button hidden the padding goes back to 0.
        val bottom = if (isConfirmButtonVisible) (64 * container.resources.displayMetrics.density).toInt() else 0
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, bottom)
    }

    /** The sheet takes the screen's height. */
    fun setupSheet() {
        val frame = parentBinding.root
        // -1 is MATCH_PARENT; a frame without layout params gets new ones that fill both ways.
        frame.layoutParams = (frame.layoutParams ?: ViewGroup.LayoutParams(-1, -1)).apply { height = -1 }
    }

    /** The sheet's close button: the sheet closes unless handleBack keeps it. */
    fun confirmDismiss() = consumeBack()

    /** Hides the sheet as its behaviour does (hide()). */
    val veryBottomSheetBehavior: SheetHiding get() = SheetHiding()

    inner class SheetHiding {
        /** Slides the sheet down and closes it. */
        fun hide() = dismissSheet(true)
    }

    /** Sets the sheet up as a draggable sheet that a tap outside does not close. */
    fun setupBottomSheet() {
        isDismissing = false
        enableDragging()
    }

    fun enableDragging() {
        sheetBehavior.isDraggable = true
    }

    /**
     * Closes the sheet confirmed (onConfirm runs): with addUserActivity it slides down first,
     * otherwise it goes at once.
     */
    fun dismissSheet(addUserActivity: Boolean) {
        // Set before close, so onDismiss already sees it, since onDismiss may run inside close
        // when it dismisses at once.
        confirmed = true
        close(addUserActivity)
    }

    private fun close(addUserActivity: Boolean) {
        // Without a dialog there is no behaviour to animate, so the sheet is dismissed directly.
        if (addUserActivity && dialog != null) {
            // A behaviour that is not hideable ignores STATE_HIDDEN; once the sheet is hidden,
            // BottomSheetDialog closes itself, which leads to onDismiss.
            sheetBehavior.isHideable = true
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissed = true
        onDismissListener?.invoke()
        if (confirmed) onConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dismissed) onDismissed?.invoke()
    }
}
