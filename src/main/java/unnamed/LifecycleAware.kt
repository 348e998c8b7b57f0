/*
 * A Modifier2 element that exposes an onResumed callback for implementers.
 */
package unnamed

interface LifecycleAware : Modifier2.Element {
	
	fun onResumed()
}
