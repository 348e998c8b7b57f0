/*
 * Completes a ResultTask at most once through the try methods. Each sets the outcome under the
 * task's lock, returns early if the task is already complete, and notifies listeners outside the
 * lock.
 */
package unnamed;

public final class TaskResultSource<TResult> {
	public final ResultTask<TResult> task = new ResultTask<>();

	public final void setException(Exception exc) {
		task.setException(exc);
	}

	public final void setResult(TResult tresult) {
		task.setResult(tresult);
	}

	public final boolean trySetException(Exception exc) {
		ResultTask<TResult> task = this.task;
		// A null exception is rejected before the lock is taken, so the task is left untouched.
		if (exc == null) {
			throw new NullPointerException("Exception must not be null");
		}
		boolean completed;
		synchronized (task.lock) {
			completed = true;
			if (task.complete) {
				// A second completion attempt returns false and dispatches nothing.
				return false;
			}
			task.complete = true;
			task.exception = exc;
		}
		task.listeners.dispatch(task);
		return completed;
	}

	public final void trySetResult(Object result) {
		ResultTask<TResult> task = this.task;
		synchronized (task.lock) {
			if (task.complete) {
				return;
			}
			task.complete = true;
			task.result = result;
		}
		task.listeners.dispatch(task);
	}
}
