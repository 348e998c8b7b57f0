/*
 * Drives a text action mode menu and also carries a client call. When the mode is created or
 * prepared, each of copy, paste, cut and select all gets a menu item only while its field holds a
 * callback. Clicking an item runs that callback and finishes the mode. In the client-call role,
 * execute casts the same untyped fields back to call parts and registers the request.
 */
package unnamed

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

// The same fields also hold the parts of a client call (second constructor).
class ContextualMenuCallback : ClientCall {
    val textToolbar: Any
    var copy: Any?
    var paste: Any?
    var cut: Any?
    var selectAll: Any?
    var extra: Any?

    constructor(textToolbar: AndroidTextToolbar) {
        this.textToolbar = textToolbar
        extra = InitialValue.DEFAULT
        // All four actions start null, so no action item appears until a callback is assigned.
        copy = null
        paste = null
        cut = null
        selectAll = null
    }

    constructor(
        api: ApiClient,
        listener: ListenerRegistration,
        options: CallOptions,
        request: CallRequest,
        resultHandler: CallResultHandler
    ) {
        textToolbar = api
        // execute reads each part back from the same field, so this slot order must match its
        // casts; cut stays null, so the call callback built there gets null.
        copy = listener
        paste = options
        cut = null
        selectAll = request
        extra = resultHandler
    }

    companion object {
        /**
         * The item uses the action's id, order and title, and shows in the bar only if there is
         * room.
         */
        fun addItem(menu: Menu, item: TextContextAction) {
            menu.add(Menu.NONE, item.id, item.order, item.titleResource)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        /**
         * Makes the item's presence match the callback: it adds when a callback exists but no item
         * does, and removes when the callback is null but an item exists. Calling it again adds no
         * duplicates; for example, Copy with a callback and an existing item is left untouched.
         */
        fun updateItem(menu: Menu, item: TextContextAction, callback: (() -> Unit)?) {
            val menuItem = menu.findItem(item.id)
            if (callback != null && menuItem == null) {
                addItem(menu, item)
            } else if (callback == null && menuItem != null) {
                menu.removeItem(item.id)
            } // else: Do nothing
        }
    }

    fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // A null item throws here rather than returning false.
        when (item!!.itemId) {
            TextContextAction.Copy.id -> (copy as (() -> Unit)?)?.invoke()
            TextContextAction.Paste.id -> (paste as (() -> Unit)?)?.invoke()
            TextContextAction.Cut.id -> (cut as (() -> Unit)?)?.invoke()
            TextContextAction.SelectAll.id -> (selectAll as (() -> Unit)?)?.invoke()
            else -> return false
        }
        // This is reached only for the four known ids; other ids returned false above and leave
        // the mode open.
        mode?.finish()
        return true
    }

    fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) {
        // Unlike onCreateActionMode, which returns false, a null menu or mode throws here.
        requireNotNull(menu)
        requireNotNull(mode)
        updateItem(menu, TextContextAction.Copy, copy as (() -> Unit)?)
        updateItem(menu, TextContextAction.Paste, paste as (() -> Unit)?)
        updateItem(menu, TextContextAction.Cut, cut as (() -> Unit)?)
        updateItem(menu, TextContextAction.SelectAll, selectAll as (() -> Unit)?)
    }

    fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (mode == null || menu == null) return false
        updateItem(menu, TextContextAction.Copy, copy as (() -> Unit)?)
        updateItem(menu, TextContextAction.Paste, paste as (() -> Unit)?)
        updateItem(menu, TextContextAction.Cut, cut as (() -> Unit)?)
        updateItem(menu, TextContextAction.SelectAll, selectAll as (() -> Unit)?)
        return true
    }

    // Registers the request with the service client while holding its registry lock.
    override fun execute(client: com.google.android.gms.common.api.a.e, result: Any?) {
        val api = textToolbar as ApiClient
        val listener = copy as CallListener?
        val options = paste as CallOptions?
        val callback = cut as CallCallback?
        val request = selectAll as CallRequest?
        val resultHandler = extra as CallResultHandler?
        val serviceClient = client as ServiceClient
        val taskResult = result as TaskResult?
        val forwarder = ResultForwarder(taskResult, CallCallback(api, listener, options, callback))
        // A call built without a request throws here; otherwise the request takes the api's config
        // before it is registered.
        request!!.config = api.config
        synchronized(serviceClient.registry) {
            serviceClient.registry.register(request, resultHandler, forwarder)
        }
    }
}
