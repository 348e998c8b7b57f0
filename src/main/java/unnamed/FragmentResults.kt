package unnamed

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

/** Posts value as the fragment's result under key, stored in the result's bundle under the same key. */
fun Fragment.setFragmentResultParcelable(key: String, value: Parcelable) {
    setFragmentResult(key, bundleOf(key to value))
}
