/*
 * Runs callables one after another on a given executor by chaining each onto the tail left by the
 * previous call.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class SerialTaskExecutor {
    public final Executor executor;
    public final ThreadLocal<Boolean> inTask = new ThreadLocal<>();
    public final Object lock = new Object();
    /**
     * Starts as an already completed task so that the first enqueued callable can run at once.
     */
    public Task<Void> tail = Tasks.forResult(null);

    public SerialTaskExecutor(Executor executor) {
        this.executor = executor;
        // Marks the executor's thread so later calls can tell they run on it
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                SerialTaskExecutor.this.inTask.set(Boolean.TRUE);
            }
        });
    }

    public final <T> Task<T> enqueue(Callable<T> callable) {
        synchronized (this.lock) {
            Task continueWith = this.tail.continueWith(this.executor, new CallableContinuation(callable));
            // Chaining under the lock makes each callable wait for the one before it; the caller
            // gets the callable's own task, while the tail holds a further continuation.
            this.tail = continueWith.continueWith(this.executor, new ResultPassThrough());
            return continueWith;
        }
    }
}
