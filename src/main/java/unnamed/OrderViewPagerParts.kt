/*
 * Small pieces for the created-orders pager: a layout fragment that reports the keyboard's height,
 * a layout listener tied to a lifecycle, a flow that maps chats to unread counts by numeric order
 * id, and an id-based ordering of order pages. Chats whose id is not a number are left out of the
 * unread map.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The order pages' view model: the main screen's (MainViewModel), which holds the created orders. */
typealias OrderViewModel = MainViewModel

/** A fragment that shows the layout it is given and tells onKeyboardInsetChanged the keyboard's height. */
open class BaseLayoutFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting this listener replaces any insets listener already on the view, so a subclass
        // that sets its own on the root view stops getting keyboard reports.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            onKeyboardInsetChanged(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Receives the keyboard's bottom inset in pixels, which is 0 while the keyboard is hidden; the
     * default ignores it.
     */
    open fun onKeyboardInsetChanged(inset: Int) {}

    fun hideKeyboard() {
        // When the fragment is not attached there is no activity, and nothing happens.
        activity?.let { hideKeyboard(it) }
    }
}

/** A page that follows the created orders' sheet as it slides (0 collapsed .. 1 expanded). */
interface SlideOffsetListener {
    fun onSlide(offset: Float)
}

/** Calls onLayout after each layout of view while owner's view lives. */
class OrderViewPagerItemLayoutListener(view: View?, owner: LifecycleOwner, onLayout: () -> Unit) {
    private val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onLayout() }

    init {
        // With a null view only the lifecycle observer is added, and the removal on destroy does
        // nothing.
        view?.addOnLayoutChangeListener(listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Removing the listener on destroy keeps it from calling onLayout after the owner's
            // view is gone.
            override fun onDestroy(owner: LifecycleOwner) { view?.removeOnLayoutChangeListener(listener) }
        })
    }
}

/** The unread messages of each order's chat, by order id (the chat's id). */
@Suppress("FunctionName")
fun NotReadMessagesCountFlow(dialogs: Flow<List<ChatDialog>>): Flow<Map<Int, Int>> =
    dialogs.map { list -> list.mapNotNull { dialog -> dialog.id.toIntOrNull()?.let { it to dialog.unreadCount } }.toMap() }

/** Location sharing with the driver turned on or off. */
fun showLocationToDriver(flag: kotlinx.coroutines.flow.MutableStateFlow<Boolean>, scope: kotlinx.coroutines.CoroutineScope, visible: Boolean) {
    flag.value = visible
}

/** The created orders' pages in the order of their ids (the oldest first). */
class ItemsComparator : Comparator<CreatedOrdersMainDelegate.OrderItem> {
    /**
     * Sorts by ascending id, e.g. ids 12, 7 and 30 come out as 7, 12, 30.
     */
    override fun compare(a: CreatedOrdersMainDelegate.OrderItem, b: CreatedOrdersMainDelegate.OrderItem) = a.orderId.compareTo(b.orderId)
}

/** A chat manager that opens the chat of an order (the chat screen's). */
interface ClientChatDialogsManager {
    suspend fun openChatDialog(orderId: Int)
}
