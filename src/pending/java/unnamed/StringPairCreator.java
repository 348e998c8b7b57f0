/*
 * Rebuilds a StringPair from a parcel by reading field headers until the end position and keeping
 * two string fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String string = null;
        int end = SafeParcelReader.u(parcel);
        String string2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id: id 2 fills the first
            // StringPair argument, id 3 the second, and other ids go to SafeParcelReader.t.
            char c = (char) header;
            if (c != 2) {
                if (c != 3) {
                    SafeParcelReader.t(parcel, header);
                } else {
                    string = SafeParcelReader.f(parcel, header);
                }
            } else {
                string2 = SafeParcelReader.f(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new StringPair(string2, string);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPair[i];
    }
}
