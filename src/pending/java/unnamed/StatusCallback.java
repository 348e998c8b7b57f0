/*
 * Result callback that completes a task from a status and response data, acting only when built
 * with mode 0; other modes ignore every delivery.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallback extends ResultCallbackBase {
    public final int mode;
    public final TaskCompletionSource completer;

    public StatusCallback(int mode, TaskCompletionSource taskCompletionSource) {
        this.mode = mode;
        this.completer = taskCompletionSource;
    }

    public final void deliverResult(Status response, ResponseData responseData) {
        switch (this.mode) {
            case 0:
                TaskCompletionSource holder = this.completer;
                int value = ConstantsHolder.value;
                // A b of 0 or below completes the task with the data; anything higher fails it
                // with the exception ApiErrorMapper builds from the status.
                if (response.b <= 0) {
                    holder.setResult(responseData);
                    return;
                } else {
                    holder.setException(ApiErrorMapper.toApiException(response));
                    return;
                }
            default:
                return;
        }
    }
}
