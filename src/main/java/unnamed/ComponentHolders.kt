/*
 * Each holder's component is lateinit, so reading it before the application assigns it throws
 * UninitializedPropertyAccessException. Each holder is a separate field, so assigning one leaves
 * the others unchanged.
 */
package unnamed

/*
 * The container as each feature reaches it; the application stores its one AppComponent in all
 * of them at start.
 */

object AuthComponentHolder {
    lateinit var component: AppComponent
}

object OrderComponentHolder {
    lateinit var component: AppComponent
}

object PaymentComponentHolder {
    lateinit var component: AppComponent
}

object ProfileComponentHolder {
    lateinit var component: AppComponent
}

object ChatComponentHolder {
    lateinit var component: AppComponent
}

object SettingsComponentHolder {
    lateinit var component: AppComponent
}

object NotificationComponentHolder {
    lateinit var component: AppComponent
}

object MapComponentHolder {
    lateinit var component: AppComponent
}
