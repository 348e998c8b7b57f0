package telsanix.client.core.parcelable

/** An order in a Bundle (its id and JSON: unnamed.ParcelableOrder), under the name the rating sheet and the main screen's effects use. */
typealias ParcelableOrder = unnamed.ParcelableOrder
