package unnamed

import android.animation.AnimatorListenerAdapter

/** Listens to a press animation (ViewShakeAction); the animation needs nothing at its start or end. */
class ShakeAnimatorListener : AnimatorListenerAdapter()
