/*
 * Forwards each invocation to the view's scrollToSelectedOnLayout.
 */
package telsanix.client.main.car_classes_view.impl

class LaunchAnimatorHandler(private val carClassesView: NewCarClassesView): ()->Unit {
    override fun invoke() {
        carClassesView.scrollToSelectedOnLayout()
    }
}
