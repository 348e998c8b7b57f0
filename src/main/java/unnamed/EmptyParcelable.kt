/*
 * A Parcelable with no fields: writeToParcel writes one int, and CREATOR reads that int back so
 * the parcel stays aligned, then returns a new instance.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class EmptyParcelable() : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<EmptyParcelable> {
        override fun createFromParcel(parcel: Parcel): EmptyParcelable {
            parcel.readInt()
            return EmptyParcelable()
        }

        override fun newArray(size: Int): Array<EmptyParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
