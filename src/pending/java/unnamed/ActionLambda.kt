/*
 * Wraps an event callback as a no-argument function that always reports a Tapped event.
 */
package unnamed

public class ActionLambda(private val callback: (ScreenEvent) -> Unit) : () -> Unit {
  override fun invoke() {
    callback.invoke(ScreenEvent.Tapped)
  }
}
