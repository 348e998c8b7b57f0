package telsanix.client.stopsediting.databinding

/** The stops editor's views (fragment_multiple_points_edit), the binding generated for the app. */
typealias FragmentMultiplePointsEditBinding = telsanix.taxi.isq.databinding.FragmentMultiplePointsEditBinding
