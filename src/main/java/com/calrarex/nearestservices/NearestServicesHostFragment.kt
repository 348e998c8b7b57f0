/*
 * Hosts the nearest services screen as a fragment whose view is a ComposeView rendering
 * NearestServicesContent, backed by a view model created through ServicesFactory. It also declares
 * Point2, a pair of integer coordinates that can be written to a Parcel and rebuilt from it.
 */
package com.calrarex.nearestservices

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.compose.ui.platform.ComposeView
import unnamed.NearestServicesContent
import unnamed.NearestServicesViewModel
import unnamed.viewModelFactoryOf

class NearestServicesHostFragment : Fragment() {

  class Point2(
    val latitude: Int,
    val longitude: Int
  ) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // Latitude is written before longitude, and createFromParcel must read them in that same
      // order or the two values swap.
      out.writeInt(latitude)
      out.writeInt(longitude)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Point2> = PointCreator()
    }

    class PointCreator : Parcelable.Creator<Point2> {

      override fun createFromParcel(parcel: Parcel): Point2 {
        val latitude = parcel.readInt()
        val longitude = parcel.readInt()
        return Point2(latitude, longitude)
      }

      override fun newArray(size: Int): Array<Point2?> = arrayOfNulls(size)
    }
  }

  private val viewModel by viewModels<NearestServicesViewModel> { viewModelFactoryOf(ServicesFactory) }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View = ComposeView(requireContext()).apply {
    setContent {
      NearestServicesContent(viewModel = viewModel)
    }
  }
}
