/*
 * A binder proxy with two calls that differ only in transaction code, 2 or 3. Each call writes the
 * context handle, module name, version and cursor handle in that order. It then transacts and
 * wraps the returned strong binder as a RemoteContextWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends BaseRemoteProxy {
	public DynamiteLoaderProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2", 0);
	}

	public final RemoteContextWrapper loadModule(RemoteObjectHandle gmsContext, String moduleName, int moduleVersion, RemoteObjectHandle cursorWrapper) throws RemoteException {
		Parcel request = obtainRequest();
		// The write order must match the order the receiving side reads; swapping two fields would
		// misparse the call.
		ParcelUtils.writeInterface(request, gmsContext);
		request.writeString(moduleName);
		request.writeInt(moduleVersion);
		ParcelUtils.writeInterface(request, cursorWrapper);
		Parcel reply = transact(request, 2);
		// The binder is read before the reply is recycled, since a recycled Parcel must not be
		// read again.
		RemoteContextWrapper result = RemoteContextWrapper.RemoteContextWrapperStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteContextWrapper loadModuleFallback(RemoteObjectHandle gmsContext, String moduleName, int moduleVersion, RemoteObjectHandle cursorWrapper) throws RemoteException {
		Parcel request = obtainRequest();
		ParcelUtils.writeInterface(request, gmsContext);
		request.writeString(moduleName);
		request.writeInt(moduleVersion);
		ParcelUtils.writeInterface(request, cursorWrapper);
		Parcel reply = transact(request, 3);
		RemoteContextWrapper result = RemoteContextWrapper.RemoteContextWrapperStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}
}
