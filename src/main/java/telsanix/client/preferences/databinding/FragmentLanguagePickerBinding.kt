/*
 * Holds the picker's root FrameLayout together with its list and toolbar, so callers reach these
 * views through fields; getRoot returns the root it was built with.
 */
package telsanix.client.preferences.databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The language picker's views (fragment_language_picker), bound by LanguageBindingFactory. */
class FragmentLanguagePickerBinding(
    private val rootView: FrameLayout,
    val list: RecyclerView,
    val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
