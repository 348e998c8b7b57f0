/*
 * Holds a shared, atomically swappable RecomposerFactory that starts as
 * LifecycleRecomposerFactory.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

public object ApplyObserverHolder {
    public val observerRef: AtomicReference<RecomposerFactory> =
        AtomicReference(RecomposerFactory.LifecycleRecomposerFactory)
}
