/*
 * A one-line toast helper for views, where the view supplies the context.
 */
package com.calrarex.coremobile

import android.view.View
import android.widget.Toast

/** Shows the string resource messageRes briefly over the view's window. */
fun View.showMessage(messageRes: Int) {
    Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
}
