/*
 * Links one task's completion to a continuation and mirrors the continuation task's outcome into
 * taskSource. Completion is wrapped in a TaskRunnable of kind 6 together with this adapter and the
 * finished task, then run on the supplied executor. Success, failure and cancellation each set the
 * matching result, exception or cancelled state on taskSource.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskContinuationAdapter<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, CancelListener, CompletionListener {

    public final Executor executor;

    public final TaskContinuation<TResult, Task2<TContinuationResult>> continuation;

    public final Task<TContinuationResult> taskSource;

    public TaskContinuationAdapter(Executor executor, TaskContinuation<TResult, Task2<TContinuationResult>> continuation, Task<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = task;
    }

    @Override
    public final void onFailure(Exception ex) {
        this.taskSource.setException(ex);
    }

    @Override
    public final void onComplete(Task2 task2) {
        // The work is posted to the executor, so the caller's thread does not run the
        // continuation.
        this.executor.execute(new TaskRunnable(6, this, task2));
    }

    @Override
    public final void onCanceled() {
        this.taskSource.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult obj) {
        this.taskSource.setResult(obj);
    }
}
