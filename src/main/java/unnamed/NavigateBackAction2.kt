/*
 * Function object that pops the back stack of the given fragment's navigation controller when
 * invoked.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.price.additional.AdditionalPriceChangeHostFragment

class NavigateBackAction2(
    private val fragment: AdditionalPriceChangeHostFragment
) : () -> Unit{
    override fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
