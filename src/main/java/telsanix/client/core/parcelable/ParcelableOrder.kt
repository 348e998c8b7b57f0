package telsanix.client.core.parcelable

/** An order in a Bundle (the ride info's unnamed.ParcelableOrder), under the name the rating sheet imports. */
typealias ParcelableOrder = unnamed.ParcelableOrder
