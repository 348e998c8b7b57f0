/*
 * Builds the language picker binding by hand from a fragment's existing root view, looking up the
 * list and toolbar by ID.
 */
package telsanix.client.preferences

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import telsanix.client.preferences.databinding.FragmentLanguagePickerBinding
import telsanix.taxi.isq.R

class LanguageBindingFactory : Function1<Fragment, FragmentLanguagePickerBinding> {
    override fun invoke(fragment: Fragment): FragmentLanguagePickerBinding {
        // requireView throws if the fragment has no view yet, so this only works after the view is
        // created.
        val view = fragment.requireView()
        return run {
            val i = R.id.list
            // A missing child fails fast with a NullPointerException that names the resource ID.
            val list = ViewBindings.findChildViewById<RecyclerView>(view, i) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(i)}")
            val i2 = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, i2) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(i2)}")
            FragmentLanguagePickerBinding(view as FrameLayout, list, toolbar)
        }
    }
}
