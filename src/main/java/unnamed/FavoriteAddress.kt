/*
 * Models a saved favorite address with a kind, title, location and comment, all parcelable so it
 * can travel in Android bundles; the companion supplies a blank placeholder and a sample address
 * for previews.
 */
package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import telsanix.client.domain.main_entities.geopoint.GeoPoint

@Parcelize
public data class FavoriteAddress(
  val id: Int,
  val type: AddressType,
  val title: String,
  val point: GeoPoint,
  val comment: String,
) : Parcelable {

  @Parcelize
  public enum class AddressType : Parcelable {
    Home,
    Work,
    ClientAddress,
    Other;
  }

  public companion object {
    /**
     * Placeholder with id -1, the same id that save() passes when it adds a new favorite.
     */
    public val EMPTY: FavoriteAddress = FavoriteAddress(
      id = -1,
      type = FavoriteAddress.AddressType.Other,
      title = "",
      point = GeoPoint.empty,
      comment = "",
    )

    /** A sample home address, for previews. */
    public val Preview: FavoriteAddress = FavoriteAddress(
      id = 1,
      type = FavoriteAddress.AddressType.Home,
      title = "Home",
      point = GeoPoint.GeoAddress(GeoPoint.NO_ID, 55.75, 37.62, "Sampletown", "Sample street", "10", "", true),
      comment = "",
    )
  }
}
