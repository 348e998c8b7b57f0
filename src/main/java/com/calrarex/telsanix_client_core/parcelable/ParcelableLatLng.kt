package com.calrarex.telsanix_client_core.parcelable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A map point that travels in fragment arguments and saved state. */
@Parcelize
class ParcelableLatLng(val latitude: Double, val longitude: Double) : Parcelable
