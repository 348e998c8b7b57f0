/*
 * ViewModel factory that returns whatever the creator produces, cast to the requested type,
 * ignoring modelClass.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider

class SingleViewModelFactory(
    val creator: kotlin.jvm.functions.Function0<Any?>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return creator.invoke() as T
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return ViewModelFactoryHelper.create(this, modelClass, extras) as T
    }
}
