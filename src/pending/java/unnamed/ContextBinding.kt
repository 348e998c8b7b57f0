/*
 * Empty ContextComponent implementation constructed from an Android Context.
 */
package unnamed

import android.content.Context

class ContextBinding(context : Context) : ContextComponent {

}
