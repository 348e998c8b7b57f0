/*
 * Converts an IBinder into an object of unspecified type.
 */
package unnamed;

import android.os.IBinder;

public interface BinderConverter {
    Object fromBinder(IBinder binder);
}
