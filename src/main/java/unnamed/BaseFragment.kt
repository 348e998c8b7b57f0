package unnamed

import androidx.fragment.app.Fragment

/** A full-screen screen made from its layout. */
abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {
    /** Shows the string resource messageRes to the user. */
    open fun showMessage(messageRes: Int) {}
}
