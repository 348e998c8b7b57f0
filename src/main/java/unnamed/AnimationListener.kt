package unnamed

import android.animation.AnimatorListenerAdapter

/** Listens to a price card's text fade; the fade needs nothing at its start or end. */
class AnimationListener : AnimatorListenerAdapter()
