/*
 * Shows the order's stops in a bottom sheet where they can be dragged to reorder, removed, edited
 * or added, each by changing viewModel.points in place and telling the RecyclerView adapter which
 * rows changed. The first point is in viewModel.points but not in the list, so an adapter position
 * is the point index minus one. Editing and adding go through openPointSearch, which launches the
 * one-row search screen and writes the picked point back at that index or appends it.
 * updateAddButtonVisibility runs after each removal and each setupViews, and closes the sheet once
 * fewer than three points remain.
 */
package telsanix.client.stopsediting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.telsanix.client.onerowsearch.OneRowSearchScreenHostFragment
import javax.inject.Inject
import telsanix.client.stopsediting.databinding.FragmentMultiplePointsEditBinding
import telsanix.taxi.isq.R
import unnamed.YandexLikeBottomSheetDialog
import unnamed.Background
import unnamed.Localization
import unnamed.OrderPointsViewModel
import unnamed.OrderPointsViewModelFactory
import unnamed.PointsAdapter
import unnamed.SearchResult
import unnamed.OneRowSearchResult.Dismissed as ResultCancel
import unnamed.OneRowSearchResult.Selected as ResultPoint
import unnamed.OneRowSearchViewModel.InputMode
import unnamed.OneRowSearchViewModel.InputState as SearchFieldState
import unnamed.StopsEditingComponentViewModel

class StopsEditingFragment : YandexLikeBottomSheetDialog() {

    /**
     * Binds from requireView, so it may only be read once the view exists, i.e. from onViewCreated
     * on.
     */
    val binding by viewBinding { fragment: StopsEditingFragment ->
        FragmentMultiplePointsEditBinding.bind(fragment.requireView())
    }

    @Inject
    lateinit var factory: OrderPointsViewModelFactory
    /**
     * Created lazily with the lateinit factory, so reading viewModel before the injection in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    val viewModel by viewModels<OrderPointsViewModel> { factory }

    override val contentLayoutId = R.layout.fragment_multiple_points_edit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before anything below reads viewModel, because that first read needs factory
        // to be set.
        ViewModelProvider(this)[StopsEditingComponentViewModel::class.java].component.inject(this)
        isConfirmButtonVisible = true
        onSlide = { }
        // Only vertical drags are enabled; the swipe flags are 0, so no swipe gesture is handled.
        val touchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Removes the highlight that onSelectedChanged put on the row when its drag
                // started.
                viewHolder.itemView.background = null
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The first point is not shown in the list, so list positions are shifted by one
                val from = viewHolder.adapterPosition + 1
                // Example: dragging adapter row 0 onto row 1 swaps points 1 and 2, then reports a
                // move from row 0 to row 1.
                val to = target.adapterPosition + 1
                if (from == to) {
                    return false
                }
                val points = viewModel.points
                val moved = points[from]
                points[from] = points[to]
                points[to] = moved
                // Adapter calls take list positions, so the point indexes are shifted back by one.
                recyclerView.adapter?.notifyItemMoved(from - 1, to - 1)
                recyclerView.adapter?.notifyItemChanged(from - 1, from - 1)
                recyclerView.adapter?.notifyItemChanged(to - 1, to - 1)
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.background =
                        Background.ColorResource(R.color.colorWhite50percentAlpha, null).create()
                }
            }

            // Empty because no swipe direction is enabled.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
        ItemTouchHelper(touchCallback).attachToRecyclerView(binding.list)
        setupViews()
    }

    fun setupViews() {
        val recyclerView = binding.list.apply {
            layoutManager = LinearLayoutManager(this.context)
        }
        recyclerView.adapter = PointsAdapter(viewModel.points, object : PointsAdapter.ListAdapterListener {
            override fun onRemove(position: Int) {
                // Here position is a point index, since the adapter notification below subtracts
                // one from it.
                viewModel.points.removeAt(position)
                recyclerView.adapter?.notifyItemRemoved(position - 1)
                // Rebinds the rows from the removed one onward, whose point indexes each dropped
                // by one.
                recyclerView.adapter?.notifyItemRangeChanged(position - 1, recyclerView.adapter?.itemCount ?: 0)
                // May close the whole sheet if this removal left fewer than three points.
                updateAddButtonVisibility()
            }

            override fun onEdit(position: Int) {
                openPointSearch(position)
            }

        })
        updateAddButtonVisibility()
        binding.addPoint.text = Localization.get("stops-editing").get("addStop")
        binding.titleView.text = Localization.get("stops-editing").get("stopsEditingTitle")

        // Default confirm action; a cancelled search replaces it with a
        // PointOnMapClickResultSender, and the next setupViews restores it.
        onConfirm = {
            viewModel.onConfirm()
        }
    }

    fun openPointSearch(index: Int) {
        val resultPoint = when {
            // The last point's index is treated as the final segment, as is the index one past
            // the end used for adding.
            index >= viewModel.points.lastIndex -> SearchFieldState.SegmentPosition.Last
            else -> SearchFieldState.SegmentPosition.Intermediate
        }
        // Past the end (adding a stop) getOrNull gives null, so the field starts empty.
        val point = viewModel.points.getOrNull(index)?.description.orEmpty()
        val inputMode = InputMode.Usual(point, Localization.getString("main", "to"), resultPoint)
        // Once a result is handled and the fragment is still added, the search host is popped off
        // the back stack, inclusive.
        val onPointResult: (SearchResult) -> Unit = { result ->
            when (result) {
                is ResultPoint -> {
                    val point = result.point
                    // The add button passes points.size, so that index appends instead of
                    // replacing.
                    if (index >= viewModel.points.size) {
                        viewModel.points.add(point)
                    } else {
                        viewModel.points[index] = point
                    }
                    // Rebuilds the adapter and refreshes the add button after the list changed. A
                    // stop from the custom address form, which closed the editor as it opened, goes
                    // to the route as a confirmed edit.
                    if (isAdded) setupViews() else viewModel.onConfirm()
                }
                is ResultCancel -> {
                    // Switches the confirm action to one that posts this index as a fragment
                    // result, then closes the sheet.
                    onConfirm = PointOnMapClickResultSender(this, index)
                    dismissSheet(false)
                }
                // The favourites' "add" row leaves the stops as they are.
                else -> Unit
            }
            if (isAdded) findNavController().popBackStack(R.id.oneRowSearchScreenHostFragment, true)
        }
        OneRowSearchScreenHostFragment.OneRowSearchLauncher
            .launch(
                this,
                R.id.action_stopsEditingFragment_to_oneRowSearchScreenHostFragment,
                true,
                true,
                inputMode,
                onPointResult,
                // The custom address form closes the editor as it opens; its address still comes here.
                requireParentFragment()
            )
    }

    fun updateAddButtonVisibility() {
        // Example: removing a stop from three leaves two, which closes the sheet here instead of
        // updating the button.
        if (viewModel.points.size < 3){
            dismissSheet(addUserActivity = true)
            return
        }
        binding.addPoint.visibility =
            if (viewModel.points.size >= viewModel.settingsService.maxPoints.value) {
                View.GONE
            } else {
                View.VISIBLE
            }
        binding.addPoint.setOnClickListener {
            // Passing size targets the index one past the end, so the search treats it as the Last
            // segment and the result is appended.
            openPointSearch(viewModel.points.size)
        }
    }
}
