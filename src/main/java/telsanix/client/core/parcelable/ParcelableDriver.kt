/*
 * Writes the driver as one JSON string with the default Json and reads it back the same way, so
 * Driver must stay serializable with this serializer.
 */
package telsanix.client.core.parcelable

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.json.Json
import telsanix.client.domain.drivers.Driver

/** A driver in a fragment's arguments (as its JSON). */
class ParcelableDriver(val driver: Driver) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Json.encodeToString(Driver.serializer(), driver))

    companion object CREATOR : Parcelable.Creator<ParcelableDriver> {
        // A null string throws here instead of producing a driver.
        override fun createFromParcel(source: Parcel) = ParcelableDriver(Json.decodeFromString(Driver.serializer(), source.readString()!!))
        override fun newArray(size: Int) = arrayOfNulls<ParcelableDriver>(size)
    }
}
