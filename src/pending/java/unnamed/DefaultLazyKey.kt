/*
 * Parcelable key wrapping one int index, so it can be written to a Parcel and restored; equality
 * and hash depend only on the index.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class DefaultLazyKey(val index: Int) : Parcelable {

    override fun toString(): String {
        return StringUtil.appendAndClose(TextBuilder.start("DefaultLazyKey(index="), this.index, ')')
    }

    /**
     * Writes only the index; createFromParcel reads back that single int, so the two must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.index)
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is DefaultLazyKey) {
            return false
        }
        return this.index == obj.index
    }

    /**
     * The index itself is the hash, so equal keys always hash equally.
     */
    override fun hashCode(): Int {
        return this.index
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultLazyKey> = object : Parcelable.Creator<DefaultLazyKey> {
            override fun createFromParcel(source: Parcel): DefaultLazyKey {
                return DefaultLazyKey(source.readInt())
            }

            // Slots start null and are filled by the Parcel machinery.
            override fun newArray(size: Int): Array<DefaultLazyKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
