/*
 * Binder interface that sends a Bundle with a usage-reporting id and reports to a result listener.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface IBundleSender extends IInterface {
	void sendBundle(String usageReportingId, Bundle options, ResultListener resultListener);
}
