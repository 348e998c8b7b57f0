/*
 * Holds one flag saying whether the last ride was deleted; Parcelize generates the Parcelable code
 * so it can travel in a Bundle or Intent.
 */
package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderInfoResult(
    val isLastRideDeleted: Boolean
) : Parcelable
