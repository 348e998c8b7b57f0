package unnamed

import androidx.lifecycle.ViewModel

/**
 * ViewModel holding one SupportComponent that is built from the app component when the holder is
 * created.
 */
class ViewModelHolder: ViewModel() {
	
	val component = SupportComponent(AppHolder.component())
}
