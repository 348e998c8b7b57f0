/*
 * Suspends while animating the drawer's gate to Closed with defaultSpec.
 */
package unnamed

suspend fun drawerOpenCoroutine(drawer: DrawerHost) {
    drawer.gate.animateTo(GateState.Closed, defaultSpec)
}
