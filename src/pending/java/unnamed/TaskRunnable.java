/*
 * A runnable whose taskType selects one of five jobs; each job casts source, target and argument
 * to the types it expects. Type 0 calls lifecycle callback methods for each state level the source
 * has reached. Type 1 queries an install-referrer service, and type 2 stores or clears a
 * connection value on a worker. Type 3 fetches the analytics app instance id and wakes waiters on
 * the target reference. Any other type sends default event parameters. What each of the three
 * object fields holds therefore depends on taskType.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
	public final int taskType;
	public final Object source;
	public final Object target;
	public final Object argument;

	public TaskRunnable(Object source, Object target, Object argument, int i) {
		this.taskType = i;
		this.source = source;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		int type = this.taskType;
		Bundle bundle = null;
		switch (type) {
			case 0: {
				LifecycleState lifecycleState = (LifecycleState) this.source;
				// A state above 0 passes c the saved sub-bundle stored under the argument key, or
				// null when there is no saved state.
				if (lifecycleState.state > 0) {
					LifecycleCallback callback = (LifecycleCallback) this.target;
					Bundle savedState = lifecycleState.savedState;
					if (savedState != null) {
						bundle = savedState.getBundle((String) this.argument);
					}
					callback.c(bundle);
				}
				// Each later threshold adds one call, so state 3 gives c, f and d in that order,
				// and state 4 also calls g.
				if (((LifecycleState) this.source).state >= 2) {
					((LifecycleCallback) this.target).f();
				}
				if (((LifecycleState) this.source).state >= 3) {
					((LifecycleCallback) this.target).d();
				}
				if (((LifecycleState) this.source).state >= 4) {
					((LifecycleCallback) this.target).g();
				}
				if (((LifecycleState) this.source).state >= 5) {
					((LifecycleCallback) this.target).getClass();
					return;
				}
				return;
			}
			case 1: {
				ReferrerRequest referrerRequest = (ReferrerRequest) this.source;
				ReferrerServiceHost referrerServiceHost = referrerRequest.serviceHost;
				String packageName = referrerRequest.packageName;
				ReferrerService referrerService = (ReferrerService) this.target;
				// The scheduler's worker-thread check runs before the remote call is made.
				referrerServiceHost.services.scheduler().checkOnWorkerThread();
				Bundle request = new Bundle();
				request.putString("package_name", packageName);
				try {
					// The request carries only the package name; a null response or an exception
					// is logged, not rethrown.
					if (referrerService.getInstallReferrer(request) == null) {
						referrerServiceHost.services.logger().error.log("Install Referrer Service returned a null response");
					}
				} catch (Exception e) {
					referrerServiceHost.services.logger().error.logValue("Exception occurred while retrieving the Install Referrer", e.getMessage());
				}
				referrerServiceHost.services.scheduler().checkOnWorkerThread();
				throw new IllegalStateException("Unexpected call on client side");
			}
			case 2: {
				((ServiceHolder) this.source).worker.prepare();
				// A null value from the request clears the stored property; any other value stores
				// it with the call metadata.
				if (((ConnectionRequest) this.target).getValue() == null) {
					((ServiceHolder) this.source).worker.clearProperty((ConnectionRequest) this.target, (CallMetadata) this.argument);
					return;
				} else {
					((ServiceHolder) this.source).worker.storeProperty((ConnectionRequest) this.target, (CallMetadata) this.argument);
					return;
				}
			}
			case 3: {
				// Waiters synchronized on the target reference are woken in finally, so they
				// resume on success, on a RemoteException and when the service is missing alike.
				synchronized (((AtomicReference) this.target)) {
					try {
						// Without analytics storage consent, the cached id, the stored id and the
						// reference are all reset to null.
						if (((AnalyticsHolder) this.source).services.settings().consent().isGranted(AnalyticsConsentType.ANALYTICS_STORAGE)) {
							AnalyticsServiceClient serviceClient = ((AnalyticsHolder) this.source).service;
							if (serviceClient == null) {
								((AnalyticsHolder) this.source).services.logger().error.log("Failed to get app instance id");
								return;
							}
							ArgumentChecks.checkNotNull((CallMetadata) this.argument);
							((AtomicReference) this.target).set(serviceClient.getAppInstanceId((CallMetadata) this.argument));
							String appInstanceId = (String) ((AtomicReference) this.target).get();
							// Only a non-null id is cached and persisted, while afterServiceCall
							// runs whenever the remote call returns.
							if (appInstanceId != null) {
								((AnalyticsHolder) this.source).services.identity().cachedAppInstanceId.set(appInstanceId);
								((AnalyticsHolder) this.source).services.settings().storedAppInstanceId.store(appInstanceId);
							}
							((AnalyticsHolder) this.source).afterServiceCall();
						} else {
							((AnalyticsHolder) this.source).services.logger().info.log("Analytics storage consent denied; will not get app instance id");
							((AnalyticsHolder) this.source).services.identity().cachedAppInstanceId.set(null);
							((AnalyticsHolder) this.source).services.settings().storedAppInstanceId.store(null);
							((AtomicReference) this.target).set(null);
						}
					} catch (RemoteException e) {
						((AnalyticsHolder) this.source).services.logger().error.logValue("Failed to get app instance id", e);
					} finally {
						((AtomicReference) this.target).notify();
					}
					return;
				}
			}
			default: {
				// Here the metadata comes from target and the Bundle from argument, unlike type 3,
				// where argument holds the metadata.
				AnalyticsServiceClient serviceClient = ((AnalyticsHolder) this.source).service;
				if (serviceClient == null) {
					((AnalyticsHolder) this.source).services.logger().error.log("Failed to send default event parameters to service");
					return;
				}
				try {
					ArgumentChecks.checkNotNull((CallMetadata) this.target);
					// A RemoteException is logged and run then returns normally.
					serviceClient.setDefaultEventParameters((Bundle) this.argument, (CallMetadata) this.target);
					return;
				} catch (RemoteException e) {
					((AnalyticsHolder) this.source).services.logger().error.logValue("Failed to send default event parameters to service", e);
					return;
				}
			}
		}
	}
}
