/*
 * Keeps up to 20 reusable wx3 objects in a queue. acquire() takes a pooled one, or asks the
 * subclass's createItem() when the queue is empty, and release() returns an item for reuse.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Queue;

public abstract class ObjectPool {
    public final Serializable pool;

    public ObjectPool() {
        this.pool = new ArrayDeque(20);
    }

    public abstract float computeValue(Object obj);

    public abstract wx3 createItem();

    public final wx3 acquire() {
        wx3 item = (wx3) ((Queue) this.pool).poll();
        return item == null ? createItem() : item;
    }

    public abstract void assignValue(float f, Object obj);

    public final void release(wx3 item) {
        // An item released while 20 are already held is dropped. A null item makes
        // ArrayDeque.offer throw NullPointerException.
        if (((Queue) this.pool).size() < 20) {
            ((Queue) this.pool).offer(item);
        }
    }

    public ObjectPool(String str) {
        this.pool = str;
    }
}
