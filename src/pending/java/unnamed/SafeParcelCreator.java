/*
 * Rebuilds a dc4 from a parcel written in the field-header layout read by SafeParcelReader. It
 * reads the end position, then loops over field headers, dispatching on the field id and skipping
 * unknown ids. Finally it checks the parcel position against that end. Fields absent from the
 * parcel keep their defaults of 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int u = SafeParcelReader.u(parcel);
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        boolean z = false;
        boolean z2 = false;
        while (parcel.dataPosition() < u) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id. The full header
            // is still passed to each reader.
            switch ((char) readInt) {
                // Ids 1, 4 and 5 are ints, and ids 2 and 3 are booleans. A parcel holding only id
                // 4 with value 9 yields dc4(0, 9, 0, false, false).
                case 1:
                    i = SafeParcelReader.q(parcel, readInt);
                    break;
                case 2:
                    z = SafeParcelReader.l(parcel, readInt);
                    break;
                case 3:
                    z2 = SafeParcelReader.l(parcel, readInt);
                    break;
                case 4:
                    i2 = SafeParcelReader.q(parcel, readInt);
                    break;
                case 5:
                    i3 = SafeParcelReader.q(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped instead of rejected, so extra fields do not stop
                    // parsing.
                    SafeParcelReader.t(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.k(parcel, u);
        // Constructor arguments follow ids 1, 4 and 5, then ids 2 and 3.
        return new dc4(i, i2, i3, z, z2);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of length i whose elements are all null.
        return new dc4[i];
    }
}
