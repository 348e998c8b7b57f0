/*
 * Lists what the top alert can show. Connection lost, connection restored and nothing carry no tap
 * action; the clickable cases carry the action a tap runs. Because the class is sealed, a when
 * over it can cover every case without an else.
 */
package unnamed

/** What the main screen's top alert (TopAlertViewImpl) shows. */
sealed class TopAlertValue {
    object ConnectionLost : TopAlertValue()

    object ConnectionRestored : TopAlertValue()

    /** No alert: the view is hidden. */
    object Hidden : TopAlertValue()

    /** An alert that runs onClick when tapped. */
    abstract class Clickable(@JvmField val onClick: () -> Unit) : TopAlertValue()

    /** The user has orders under way; a tap goes back to them. */
    class ReturnToCurrentOrder(onClick: () -> Unit) : Clickable(onClick)

    /** The account is blocked; a tap shows why. */
    class TopAlertValueHolder(onClick: () -> Unit) : Clickable(onClick)

    /** The location permission is missing; a tap asks for it. */
    class GpsAbsent(val gpsAbsent: Boolean, onClick: () -> Unit) : Clickable(onClick)
}
