/*
 * Makes a SparseArray of Parcelable values transportable through a Parcel. writeToParcel writes
 * the entry count, then all keys as one int array, then all values as one Parcelable array. The
 * Parcel constructor reads these three back in the same order and puts each pair again. Both
 * CREATOR entry points end in that constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {
    public static final Creator<ParcelableSparseArray> CREATOR = new ClassLoaderCreator() {
        public ParcelableSparseArray createFromParcel(Parcel _in, ClassLoader loader) {
            return new ParcelableSparseArray(_in, loader);
        }

        public ParcelableSparseArray createFromParcel(Parcel _in) {
            // Without a supplied loader, null is passed on to readParcelableArray.
            return new ParcelableSparseArray(_in, null);
        }

        public ParcelableSparseArray[] newArray(int size) {
            return new ParcelableSparseArray[size];
        }
    };

    public ParcelableSparseArray() {
        super();
    }

    public ParcelableSparseArray(Parcel parcel, ClassLoader classLoader) {
        // read size of array
        int size = parcel.readInt();

        // read keys
        int[] keys = new int[size];
        // The keys array is sized from the count read first, which matches the length
        // writeIntArray stored. Android's readIntArray rejects a destination of another length.
        parcel.readIntArray(keys);

        // read values
        Parcelable[] values = parcel.readParcelableArray(classLoader);

        // restore sparse array
        for (int index = 0; index < size; index++) {
            // Values pair with keys by position, exactly as they were filled at write time. An
            // empty array reads back with size 0 and no puts.
            put(keys[index], values[index]);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // convert sparse array to 2 individual arrays
        int size = size();
        // Both arrays are filled from keyAt and valueAt, so keys are written in ascending order
        // and the puts on read append in order.
        int keys[] = new int[size];
        Parcelable values[] = new Parcelable[size];
        for (int index = 0; index < size; index++) {
            keys[index] = keyAt(index);
            values[index] = valueAt(index);
        }

        // write size of arrays
        dest.writeInt(size);

        // write keys
        dest.writeIntArray(keys);

        // write values
        dest.writeParcelableArray(values, flags);
    }
}
