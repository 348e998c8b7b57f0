package telsanix.client.core.parcelable

/** An order in a Bundle (its id and JSON), the one the main screen's effects pass. */
typealias ParcelableOrder = unnamed.ParcelableOrder
