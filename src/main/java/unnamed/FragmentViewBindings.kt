/*
 * Adapts the view binding delegate library to two creator shapes, one that ignores the fragment
 * and one that receives it. Both pass the creator to the library's delegate unchanged.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import by.kirich1409.viewbindingdelegate.viewBinding as bindingOf

/** The fragment view's binding made by create, under the names the screens call it by; cleared with the view. */
fun <F : Fragment, T : ViewBinding> F.viewbinding(create: () -> T): ViewBindingProperty<F, T> =
    bindingOf { _: F -> create() }

fun <F : Fragment, T : ViewBinding> F.viewBinding(create: (Fragment) -> T): ViewBindingProperty<F, T> =
    bindingOf { fragment: F -> create(fragment) }
