/*
 * Shows a list of nearby services in a bottom sheet that the user can filter by text and pick
 * from. In onViewCreated, the view-model factory is built before the first access to viewModel,
 * and only then does the base class set up the view. A text watcher filters the view model's full
 * item map and pushes the result back through updateFiltered. LiveData observers and two flow
 * collectors drive the loading state, the error label and navigation. A Navigate event stores a
 * Place result as pendingAction and then dismisses the sheet.
 */
package com.calrarex.nearest_services

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.coremobile.applyElevation
import com.calrarex.coremobile.setSize
import com.calrarex.nearest_services.databinding.FragmentNearestServicesNewBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import unnamed.ComponentViewModel
import unnamed.Drawables
import unnamed.ErrorWithMessage
import unnamed.NearestServicesViewModel
import unnamed.ServiceComponent
import unnamed.Translations
import unnamed.dp
import unnamed.sendResult
import unnamed.toMessage
import unnamed.viewBinding

class NearestServicesFragment : BaseFragment() {

    /**
     * Must be assigned before viewModel is first read, or the lazy delegate below throws
     * UninitializedPropertyAccessException.
     */
    lateinit var factory: NearestServicesViewModel.Factory

    /**
     * Lazy: the factory lambda runs on first access, so it picks up whatever factory holds at that
     * moment.
     */
    val viewModel by viewModels<NearestServicesViewModel> { factory }
    /**
     * Binds to requireView(), so it is only usable once the view exists.
     */
    val binding: FragmentNearestServicesNewBinding by viewBinding {
        FragmentNearestServicesNewBinding.bind(requireView())
    }

    override fun layoutId() = R.layout.fragment_nearest_services_new

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model factory gets its dependency from the retained component
        val component = ViewModelProvider(this).get(ComponentViewModel::class.java).component as ServiceComponent
        // Assigned before any line below touches viewModel. If the dependency is null,
        // requireNonNull throws a NullPointerException with this message.
        factory = NearestServicesViewModel.Factory(
            Objects.requireNonNull(
                component.dependencies.provide(),
                "Cannot return null from a non-@Nullable component method"
            )
        )

        // Stretches the parent's sheet container to match its parent in both dimensions before the
        // base class's own setup runs.
        parentBinding.yandexLikeBottomsheetContainer
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            root.applyElevation(4.dp)
            root.background = Drawables.Background(
                corners = Drawables.Corners(6f.dp, 6f.dp),
                fillColor = R.color.colorLightBackground
            ).build()

            closeCross.setOnClickListener {
                dismissSheet(needSimulateTouch = false)
            }
            // Returning false leaves the touch unconsumed, so the list still gets its normal
            // scroll and click handling after taking focus.
            list.setOnTouchListener { v, _ ->
                v.requestFocusFromTouch()
                false
            }

            val crossSize = 32.dp
            closeCross.setImageDrawable(
                Drawables.Icon(
                    res = R.drawable.ic_cross,
                    tintColor = R.color.colorBlack,
                    size = Drawables.Size(crossSize, crossSize)
                ).build()
            )
        }

        // Starts with loading hidden; each emission of the filtered result hides it again, and the
        // emitted value itself is not used.
        setLoading(false)
        binding.filter.addTextChangedListener(FilterTextWatcher(viewModel))
        viewModel.filtered.observe(viewLifecycleOwner, Observer { result ->
            setLoading(false)
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted when it
            // returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.errors.collect { error ->
                    binding.error.visibility = when (error) {
                        null -> View.GONE
                        else -> View.VISIBLE
                    }
                    when (error) {
                        is ErrorWithMessage -> {
                            binding.error.text = error.toMessage()
                        }
                        NearestServicesViewModel.Errors.LocationDetection -> {
                            binding.error.text =
                                Translations["nearest-services"]("locationDetectionError")
                        }
                        else -> Unit
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    if (event is NearestServicesViewModel.Event.Navigate) {
                        // Stores the result send as a deferred action rather than sending it now;
                        // dismissSheet is called right after. The result goes under the key
                        // "NearestServ".
                        pendingAction = {
                            this@NearestServicesFragment.sendResult(
                                "NearestServ",
                                Place(
                                    name = event.item.name,
                                    country = event.item.country,
                                    city = event.item.city
                                )
                            )
                        }
                        dismissSheet()
                    }
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner, Observer { isLoading ->
            setLoading(isLoading)
        })
    }

    // Keeps only the services whose name contains the typed text, dropping empty groups
    private class FilterTextWatcher(private val viewModel: NearestServicesViewModel) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // A null Editable leaves the filtered map unchanged.
            val query = s?.toString() ?: return
            // Matches case-insensitively using the default locale. Example: allItems {"A": [Post,
            // Bank], "B": [Cafe]} with query "ba" gives {"A": [Bank]}, and "B" is dropped because
            // its list becomes empty. An empty query matches every name.
            val filteredMap = viewModel.allItems.mapValues { entry ->
                entry.value.filter {
                    it.name.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault()))
                }
            }.filterValues { it.isNotEmpty() }
            viewModel.updateFiltered(filteredMap)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }


    /**
     * Parcelable result handed back to the caller, holding only the chosen item's name, country
     * and city.
     */
    @Parcelize
    class Place(
        val name: String,
        val country: String,
        val city: String,
    ) : Parcelable
}
