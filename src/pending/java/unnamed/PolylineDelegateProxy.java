/*
 * Binder proxy for a remote polyline delegate. Each method writes its arguments into the Parcel
 * from p() and sends it under a fixed transaction code. Methods that return a value get a reply
 * Parcel from a, read it, then recycle it. The others go through j1 and read no reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class PolylineDelegateProxy extends c26 implements y26 {
    public PolylineDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override // unnamed.y26
    public final boolean j0(y26 other) {
        // Writes other into the data parcel and sends code 15. One int is read from the reply, and
        // any nonzero value means true.
        Parcel data = p();
        wa6.b(data, other);
        Parcel reply = a(data, 15);
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    @Override // unnamed.y26
    public final int i() {
        // The reply for code 16 carries one int, which is returned as is. The reply is recycled
        // right after reading.
        Parcel reply = a(p(), 16);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override // unnamed.y26
    public final void n() throws RemoteException {
        // Sent through j1 with an empty argument list, so nothing comes back to the caller.
        j1(p(), 1);
    }

    @Override // unnamed.y26
    public final void v0(int i) throws RemoteException {
        Parcel data = p();
        data.writeInt(i);
        j1(data, 7);
    }

    @Override // unnamed.y26
    public final void q0(ArrayList arrayList) throws RemoteException {
        Parcel data = p();
        // writeTypedList flattens each element in list order, so the list must hold Parcelable
        // elements.
        data.writeTypedList(arrayList);
        j1(data, 25);
    }

    @Override // unnamed.y26
    public final void y0(ArrayList arrayList) throws RemoteException {
        Parcel data = p();
        data.writeTypedList(arrayList);
        j1(data, 3);
    }

    @Override // unnamed.y26
    public final void A0(float f) throws RemoteException {
        Parcel data = p();
        data.writeFloat(f);
        j1(data, 5);
    }
}
