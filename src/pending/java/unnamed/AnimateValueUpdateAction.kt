package unnamed

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter

/**
 * Callback that hands the current value and the current velocity of an animation scope to
 * updateAction. The converter turns the velocity back from vector form so that both arguments have
 * type T.
 */
class AnimateValueUpdateAction<T, V : AnimationVector>(val updateAction: Function2<T, T, Unit>, val valueProvider: TwoWayConverter<T, V>) : Lambda(1), Function1<AnimationScope<T, V>, Unit> {
	
	override fun invoke(animate: AnimationScope<T, V>) { animate.let {
		updateAction.invoke(it.value, valueProvider.convertFromVector.invoke(it.velocityVector))
	}}
}
