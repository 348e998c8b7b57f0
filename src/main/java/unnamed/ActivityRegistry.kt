package unnamed

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The app's live activities, newest last; an activity leaves the list when it is destroyed. */
object ActivityRegistry {
    val activities = ArrayList<ComponentActivity>()

    fun register(activity: ComponentActivity) {
        activities.add(activity)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                activities.remove(activity)
            }
        })
    }
}
