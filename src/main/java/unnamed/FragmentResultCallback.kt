/*
 * Callback that takes a call sign and an optional comment and publishes them as the host
 * fragment's result under a fixed key, wrapped in AddToListArgs.
 */
package unnamed

import com.calrarex.driver.management.add.DriverManagementAddToListHostFragment

class FragmentResultCallback(
    private val fragment: DriverManagementAddToListHostFragment
) : Function2<String, String?, Unit> {
    override fun invoke(callSign: String, comment: String?) {
        fragment.setFragmentResultParcelable(
            "DriverManagementAddToListHostFragment::RESULT",
            DriverManagementAddToListHostFragment.AddToListArgs(callSign, comment)
        )
    }
}
