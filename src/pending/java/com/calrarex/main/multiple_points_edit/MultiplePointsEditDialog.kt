/*
 * A bottom sheet that lets the user reorder, edit, delete and add the route points after the first
 * one, backed by a view model built in onViewCreated. The view model's points flow is the source
 * of truth: each emission drops its first point, fills the local list, then either creates the
 * adapter or applies a DiffUtil update against the previous snapshot. A drag swaps entries in the
 * local list and pushes that list back to the view model. Edit, delete and add open an address
 * search or call the view model with indices shifted by one, and address results are applied only
 * once the sheet is dismissed.
 */
package com.calrarex.main.multiple_points_edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import com.calrarex.domain.main_entities.geopoint.GeoPoint
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.R
import unnamed.FragmentMultiplePointsEditBinding
import unnamed.MainComponentImpl
import unnamed.MultiplePointsAdapter
import unnamed.MultiplePointsEditViewModel
import unnamed.ParcelableLatLng
import unnamed.componentHolder
import unnamed.navigateSafe
import unnamed.savedState
import unnamed.setFragmentResultWithHost
import unnamed.toLatLng
import unnamed.viewBinding
import java.util.Objects

class MultiplePointsEditDialog : BaseFragment(), MultiplePointsAdapter.Listener {

    /**
     * Must be assigned before viewModel is first read, because the lazy viewModels delegate calls
     * this factory; onViewCreated assigns it before anything touches viewModel.
     */
    lateinit var factory: MultiplePointsEditViewModel.Factory
    /**
     * Copy of the displayed list after the last applied emission, used both as DiffUtil's old list
     * and in the size check that skips emissions.
     */
    val previousPoints = mutableListOf<GeoPoint>()
    /**
     * The list the adapter holds by reference and the drag callback mutates in place; it never
     * contains the view model's first point.
     */
    val points = mutableListOf<GeoPoint>()

    private val binding: FragmentMultiplePointsEditBinding by viewBinding {
        FragmentMultiplePointsEditBinding.bind(requireView())
    }
    val viewModel: MultiplePointsEditViewModel by viewModels { factory }
    private val pickedLocation: ParcelableLatLng? by savedState("pickedLocation")

    companion object {
        // Key under which the host receives the point index when the user chooses to pick the
        // point on the map.
        const val POINT_ON_MAP_CLICK = "MultiplePointsEditDialog::POINT_ON_MAP_CLICK"
    }

    override fun layoutId() = R.layout.fragment_multiple_points_edit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Build the view model factory from the component's dependencies
        val component = componentHolder().component as MainComponentImpl
        val pointsRepository = component.pointsRepositoryProvider.get()
        val tariffRulesManager = component.coreComponent.tariffRulesManager()
        // Throws NullPointerException with this message if the component returns null.
        Objects.requireNonNull(tariffRulesManager, "Cannot return null from a non-@Nullable component method")
        factory = MultiplePointsEditViewModel.Factory(pointsRepository, tariffRulesManager)

        isFullyExpanded = true
        onSlide = { }

        val callback = object : ItemTouchHelper.Callback() {
            // Limits each drag gesture to a single swap; it is cleared again when the touch helper
            // returns to the idle state.
            private var hasMoved = false

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                if (hasMoved) {
                    return false // Do not allow further dragging
                }

                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition

                if (fromPosition == toPosition) {
                    return false
                }

                // Swap items locally
                val temp = points[fromPosition]
                points[fromPosition] = points[toPosition]
                points[toPosition] = temp

                // Notify the adapter locally
                recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)

                // Send the updated order to the ViewModel
                viewModel.setPoints(points)
                hasMoved = true

                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    hasMoved = false // Reset on drag end
                }
            }
        }

        ReorderItemTouchHelper(callback).attachToRecyclerView(binding.list)

        val pointsFlow = viewModel.points
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pointsFlow.collect { newPoints ->
                    if (previousPoints.size == newPoints.size - 1 || newPoints.isEmpty()) {
                        return@collect
                    }

                    points.clear()
                    points.addAll(newPoints)
                    // Drops the first point, so adapter position p corresponds to view model index
                    // p + 1.
                    points.removeAt(0)

                    // For example, an emission of 2 points leaves 1, which closes the sheet.
                    if (points.size < 2) {
                        dismissSheet()
                        return@collect
                    }

                    // Initialize the adapter if it is not already done
                    val adapter = binding.list.adapter
                    if (adapter == null) {
                        binding.list.apply {
                            layoutManager = LinearLayoutManager(binding.list.context)
                            // The adapter receives the same points list, so later in-place changes
                            // are what it renders.
                            setAdapter(MultiplePointsAdapter(points, this@MultiplePointsEditDialog))
                        }
                    } else {
                        // areItemsTheSame compares references and areContentsTheSame is always
                        // false, so every item matched across the lists is rebound.
                        val diffResult = DiffUtil.calculateDiff(AddressDiffCallback(previousPoints, points))
                        diffResult.dispatchUpdatesTo(adapter)
                    }

                    binding.addPoint.setOnClickListener {
                        // points.size + 1 is the index just past the last point in the view
                        // model's list, which includes the first point.
                        openAddressSearch(points.size + 1)
                    }

                    // For example, with a maximum of 5, the button hides once 4 points are shown,
                    // which makes 5 points in total with the first one.
                    binding.addPoint.visibility =
                        if (points.size >= viewModel.tariffRulesManager.getDeliveryMaxPoints().value
                                .toInt() - 1
                        ) View.GONE else View.VISIBLE

                    // Copies the elements, not the list reference, so later swaps in points do not
                    // alter the snapshot used by the next diff.
                    previousPoints.clear()
                    previousPoints.addAll(points)
                }
            }
        }
    }

    inner class AddressDiffCallback(
        val pointsOld: List<GeoPoint>,
        val pointsNew: List<GeoPoint>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = pointsOld.size

        override fun getNewListSize() = pointsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            pointsOld[oldItemPosition] === pointsNew[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            false
    }

    inner class ReorderItemTouchHelper(callback: ItemTouchHelper.Callback) : ItemTouchHelper(callback)

    fun openAddressSearch(pointIndex: Int) {
        val resultKey = "TypeAddressNewFragment::RESULTMultiplePointsEditDialog"
        /**
         * Registering again under the same key replaces the earlier listener, so only the
         * pointIndex from the latest call is used.
         */
        setFragmentResultListener(resultKey) { _, bundle ->
            val result = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>(resultKey)
                ?: throw IllegalStateException(
                    "Fragment result value with key $resultKey of type " +
                        "${TypeAddressNewFragment.SelectionResult::class.java.name} must not be null"
                )
            when (result) {
                is TypeAddressNewFragment.SelectionResult.PointSelection -> {
                    // The point is added only after the sheet has closed, using the pointIndex
                    // captured when the search was opened.
                    onDismissed = {
                        viewModel.addPoint(result.point.asGeoPoint(), pointIndex)
                    }
                    dismissSheet(false)
                }
                is TypeAddressNewFragment.SelectionResult.CustomAddressSelection -> {
                    // Hands the index to the host, which handles picking the location on the map.
                    onDismissed = {
                        setFragmentResultWithHost(POINT_ON_MAP_CLICK, pointIndex)
                    }
                    dismissSheet(false)
                }
                else -> {}
            }
        }

        val navController = findNavController()
        /**
         * The search is opened with map selection enabled and the saved picked location, if there
         * is one.
         */
        navController.navigateSafe(
            R.id.action_multiplePointsEditDialog_to_one_row_search_nav_graph,
            TypeAddressNewFragment.createArguments(
                targetClass = "MultiplePointsEditDialog",
                selectOnMapEnabled = true,
                pickedLocation = pickedLocation?.toLatLng()
            )
        )
    }

    override fun onEditPoint(position: Int) {
        // Shifts the adapter position by one to get the view model index, because the first point
        // is not shown.
        openAddressSearch(position + 1)
    }

    override fun onDeletePoint(position: Int) {
        // Uses the same one-position shift as onEditPoint.
        viewModel.deletePointByIndex(position + 1)
    }
}
