/*
 * A background task sends the review-info request bundle for the manager's package over its
 * service binder; the reply goes to a ResultListener bound to the manager and the callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class RequestReviewTask extends BaseTask {
    public final ChunkListener callback;
    public final ReviewManagerImpl manager;

    public RequestReviewTask(ReviewManagerImpl reviewManagerImpl, ChunkListener requestListener, ChunkListener chunkListener) {
        super(requestListener);
        this.manager = reviewManagerImpl;
        this.callback = chunkListener;
    }

    @Override
    public final void run() {
        try {
            ((IBundleSender) this.manager.connection.binder).sendBundle(this.manager.packageName, Bundles.createReviewInfoBundle(), new ResultListener(this.manager, this.callback));
        } catch (RemoteException e) {
            // A failed remote call is logged with the package name and reported to the callback as
            // a RuntimeException wrapping the cause.
            ReviewManagerImpl.logger.warn(e, "error requesting in-app review for %s", this.manager.packageName);
            this.callback.onError(new RuntimeException(e));
        }
    }
}
