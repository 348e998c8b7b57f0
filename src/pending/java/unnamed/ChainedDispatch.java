/*
 * A singly linked chain of dispatch nodes. Each node clears its shared flag, hands its callback to
 * its scheduler, then recurses into the next node, so callbacks are scheduled in chain order.
 */
package unnamed;

public final class ChainedDispatch {
	public final Scheduler handler;
	public final MutableFlag state;
	public final CompletionListener callback;
	public final ChainedDispatch next;

	public ChainedDispatch(Scheduler handler, MutableFlag state, CompletionListener callback, ChainedDispatch next) {
		this.handler = handler;
		this.state = state;
		this.callback = callback;
		this.next = next;
	}

	public final void dispatch() {
		Scheduler handler = this.handler;
		MutableFlag state = this.state;
		CompletionListener callback = this.callback;
		ChainedDispatch next = this.next;

		state.value = false;
		handler.schedule(callback);
		if (next != null) {
			next.dispatch();
		}
	}
}
