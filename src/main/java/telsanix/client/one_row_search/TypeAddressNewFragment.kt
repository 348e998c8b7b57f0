/*
 * A bottom-sheet fragment where the user types an address and picks a result. It reads its launch
 * options from the arguments bundle and builds the view model factory from a component kept in a
 * ViewModelProvider holder. It then routes the view model's state, messages, loading, error,
 * results and suggestions into the bound views. Each edit of the input field is emitted into
 * viewModel.queries, which is debounced before search runs. How the sheet was left is recorded by
 * assigning dismissAction before closing or navigating away. factory must be set in onViewCreated
 * before viewModel is first read.
 */
package telsanix.client.one_row_search

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.coremobile.setLayoutSize
import com.calrarex.coremobile.setMarginBottom
import com.calrarex.coremobile.setPaddingBottom
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.ContentObserver
import unnamed.CustomAddressDismissAction
import unnamed.DefaultDismissAction
import unnamed.Drawables
import unnamed.EntranceResultListener
import unnamed.ErrorObserver
import unnamed.FontSettings
import unnamed.FragmentClickAction
import unnamed.KeyboardLayoutListener
import unnamed.LoadingObserver
import unnamed.Notifier
import unnamed.ParcelableGeoPoint
import unnamed.ResultObserver
import unnamed.TextSize
import unnamed.TypeAddressComponentHolder
import unnamed.TypeAddressComponentImpl
import unnamed.TypeAddressViewModel
import unnamed.VoiceInputResultListener
import unnamed.argument
import unnamed.argumentOrNull
import unnamed.dpToPx
import unnamed.hideKeyboard
import unnamed.localizedStrings
import unnamed.navigateTo
import unnamed.orFalse
import unnamed.orZero
import unnamed.showKeyboard
import unnamed.toLatLng
import unnamed.toParcelable
import unnamed.toParcelableGeoPoint
import unnamed.viewbinding
import telsanix.client.entrances.EntranceFragment
import telsanix.taxi.isq.databinding.FragmentTypeAddressBinding
import telsanix.taxi.isq.R

class TypeAddressNewFragment : BaseFragment() {
    companion object FragmentArgs {
        /**
         * Builds the bundle that the argument delegates below read back. Every key except the
         * picked location is always written, so each argument<> read finds a value.
         */
        fun createArguments(
            ID: String = "NO_ID",
            animatedDismissOnPointConsume: Boolean = false,
            entranceChangingEnabled: Boolean = false,
            isIntermediatePoint: Boolean = false,
            currentEntrance: String = "",
            enablePointMapButton: Boolean = false,
            initialTextFieldContext: String = "",
            textFieldHint: String = "",
            nearestAddresses: List<GeoPoint> = listOf(),
            enableFavorAddress: Boolean = false,
            pickedLocation: LatLng? = null
        ): Bundle = Bundle().apply {
            putBoolean(KEY_ANIMATED_DISMISS_ON_POINT_CONSUME, animatedDismissOnPointConsume)
            putBoolean(KEY_ENTRANCE_CHANGING_ENABLED, entranceChangingEnabled)
            putBoolean(KEY_IS_INTERMEDIATE_POINT, isIntermediatePoint)
            putString(KEY_CURRENT_ENTRANCE, currentEntrance)
            putBoolean(KEY_ENABLE_POINT_MAP_BUTTON, enablePointMapButton)
            putString(KEY_IN_TEXT, initialTextFieldContext)
            putString(KEY_HINT, textFieldHint)
            // The point list is converted and wrapped in one NearestAddresses parcelable, which is
            // read back whole by the delegate for nearestAddresses.
            putParcelable(KEY_NEAREST_ADDRESSES, NearestAddresses(nearestAddresses.map { it.toParcelableGeoPoint() }))
            putBoolean(KEY_ENABLE_FAVAR_ADDRESS, enableFavorAddress)
            // With no picked location the key is left out entirely, which is why that value is
            // read with argumentOrNull.
            pickedLocation?.let { putParcelable(KEY_PICKED_LOCATION, it.toParcelable()) }
            putString(KEY_ID, ID)
        }

        /**
         * Each key is prefixed with the class name and must match the key used by the matching
         * delegate further down.
         */
        const val KEY_ENTRANCE_CHANGING_ENABLED =
            "TypeAddressNewFragment::ENTRANCE_CHANGING_ENABLED"
        const val KEY_ANIMATED_DISMISS_ON_POINT_CONSUME =
            "TypeAddressNewFragment::Animated dismiss on point consume"
        const val KEY_IS_INTERMEDIATE_POINT = "TypeAddressNewFragment::IS_INTERMEDIATE_POINT"
        const val KEY_CURRENT_ENTRANCE = "TypeAddressNewFragment::entrance"
        const val KEY_ENABLE_POINT_MAP_BUTTON = "TypeAddressNewFragment::enablePointMapButton"
        const val KEY_HINT = "TypeAddressNewFragment::hint"
        const val KEY_IN_TEXT = "TypeAddressNewFragment::inText"
        const val KEY_NEAREST_ADDRESSES = "TypeAddressNewFragment::nearestAddresses"
        const val KEY_ENABLE_FAVAR_ADDRESS = "TypeAddressNewFragment::enableFavorAddress"
        const val KEY_PICKED_LOCATION = "TypeAddressNewFragment::pickedLocation"
        const val KEY_ID = "TypeAddressNewFragment::ID"
    }


    /**
     * The ways an address pick can end: PointSelection carries a point, while MapSelection and
     * CustomAddressSelection carry no data.
     */
    sealed class SelectionResult : Parcelable {
        class PointSelection(val point: ParcelableGeoPoint) : SelectionResult() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeParcelable(point, flags)
            }

            companion object CREATOR : Parcelable.Creator<PointSelection> {
                /**
                 * The point is read back with this class's loader, and !! throws if the parcel
                 * held null in its place.
                 */
                override fun createFromParcel(parcel: Parcel) =
                    PointSelection(
                        parcel.readParcelable(PointSelection::class.java.classLoader)!!
                    )

                override fun newArray(size: Int): Array<PointSelection?> = arrayOfNulls(size)
            }
        }

        /**
         * Carries no data, but writes one int so that writing and reading stay symmetric.
         */
        class MapSelection : SelectionResult() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<MapSelection> {
                val instance = MapSelection()
                /**
                 * Consumes the placeholder int and returns the shared instance, so every
                 * unparcelled MapSelection is the same object while a `MapSelection()` made
                 * directly is not; compare these by type, not identity.
                 */
                override fun createFromParcel(parcel: Parcel): MapSelection {
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<MapSelection?> = arrayOfNulls(size)
            }
        }

        /**
         * Same placeholder-int pattern as MapSelection, with its own shared instance.
         */
        class CustomAddressSelection : SelectionResult() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<CustomAddressSelection> {
                val instance = CustomAddressSelection()
                override fun createFromParcel(parcel: Parcel): CustomAddressSelection {
                    parcel.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<CustomAddressSelection?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Read lazily by the viewModels lambda, so the first access to viewModel before the assignment
     * in onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var factory: TypeAddressViewModel.Factory

    private val viewModel: TypeAddressViewModel by viewModels { factory }

    /**
     * Binds from requireView(), so it may only be used while the fragment's view exists.
     */
    private val binding by viewbinding { FragmentTypeAddressBinding.bind(requireView()) }

    private val animatedDismissOnPointConsume by argument<Boolean>(KEY_ANIMATED_DISMISS_ON_POINT_CONSUME)
    private val firstPointEntranceChangingEnabled by argument<Boolean>(KEY_ENTRANCE_CHANGING_ENABLED)
    private val isIntermediatePoint by argument<Boolean>(KEY_IS_INTERMEDIATE_POINT)
    private val currentEntrance by argument<String>(KEY_CURRENT_ENTRANCE)
    private val pointOnMapButtonEnabled by argument<Boolean>(KEY_ENABLE_POINT_MAP_BUTTON)
    private val textFieldHint by argument<String>(KEY_HINT)
    private val initialTextFieldContext by argument<String>(KEY_IN_TEXT)
    private val nearestAddresses by argument<NearestAddresses>(KEY_NEAREST_ADDRESSES)
    private val favoriteAddressesEnabled by argument<Boolean>(KEY_ENABLE_FAVAR_ADDRESS)
    /**
     * Read with argumentOrNull because createArguments omits this key when no location is given.
     */
    private val pickedLocation by argumentOrNull<ParcelableLatLng>(KEY_PICKED_LOCATION)

    /**
     * Stored by createArguments with a default of "NO_ID" when no ID is passed.
     */
    private val id by argument<String>(KEY_ID)

    /**
     * An error hides the main view, shows the error container and returns at once. Otherwise the
     * loading value decides: if it reads as true through orFalse, both the error container and the
     * main view are hidden and the placeholder is shown. If it reads as false, only the
     * placeholder is hidden and the other two views keep whatever visibility they already had.
     */
    fun updateErrorState(isError: Boolean) {
        if (isError) {
            binding.mainView.visibility = View.GONE
            binding.errorContainer.visibility = View.VISIBLE
            return
        }
        val isLoading = orFalse(viewModel.loading.value)
        if (isLoading) {
            binding.errorContainer.visibility = View.GONE
        }
        if (isLoading) {
            binding.mainView.visibility = View.GONE
        }
        binding.mainViewPlaceholder.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun layoutId() = R.layout.fragment_type_address

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The component lives in a holder ViewModel, so it survives configuration changes. The
        // cast throws if the holder holds any other implementation.
        val component = ViewModelProvider(this).get(TypeAddressComponentHolder::class.java).component
            as TypeAddressComponentImpl
        // Must run before the state collector below first touches viewModel.
        factory = TypeAddressViewModel.Factory(
            component.interactorProvider.get(),
            component.coreComponent.geocoder(),
            component.coreComponent.preferences()
        )

        setLayoutSize(parentBinding.yandexLikeBottomsheetContainer, -1, -1)
        binding.chooseFromMap.text =
            localizedStrings().get("pointOnMap")

        // Only the top two corners get an 8 dp radius; the bottom corners stay square.
        val topLeftRadius = dpToPx(8.0f)
        val topRightRadius = dpToPx(8.0f)
        binding.root.background = Drawables.ShapeSpec(
            R.color.colorLightBackground,
            corners = Drawables.Corners(
                topLeftRadius, topRightRadius, 0f, 0f
            )
        ).build()

        // layoutTransition is null when the root has no transition set, and the safe call then
        // skips this.
        val transition = binding.root.layoutTransition
        // With CHANGING, layout changes inside the root animate, not only
        // views being added or removed.
        transition?.enableTransitionType(LayoutTransition.CHANGING)

        // The sheet itself swallows clicks so they do not reach the content below it
        view.setOnClickListener {
        }
        binding.chooseFromMap.setOnClickListener(FragmentClickAction(this, 19))

        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so stopped views are never updated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.mainView.setState(state)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.messages.collect { errorMessage ->
                    binding.errorSubtitle.text = errorMessage
                }
            }
        }

        // These LiveData observers are bound to the view lifecycle, so they detach when the view
        // is destroyed.
        viewModel.loading.observe(viewLifecycleOwner, LoadingObserver(this, 5))
        // The default outcome; the nearest-address and custom-address handlers below replace it
        // before the sheet closes.
        dismissAction = DefaultDismissAction(this)
        viewModel.error.observe(viewLifecycleOwner, ErrorObserver(this, 4))
        viewModel.results.observe(viewLifecycleOwner, ResultObserver(this, 10))
        viewModel.suggestions.observe(viewLifecycleOwner, ContentObserver(this, 8))

        binding.voiceAndClearButton.setImageDrawable(
            Drawables.IconSpec(
                R.drawable.ic_cross,
                R.color.colorBlack,
                Drawables.IconSize.medium()
            ).build()
        )

        val mainView = binding.mainView
        // The header colour and entrance editing both follow the same flag, and the point icon
        // chosen further down also matches it.
        mainView.setGeneralAddressesHeaderBackground(
            if (firstPointEntranceChangingEnabled) R.color.colorRed else R.color.colorBlue
        )
        mainView.setEntranceEnabled(firstPointEntranceChangingEnabled)
        mainView.setEntrance(currentEntrance)
        binding.chooseFromMap.visibility =
            if (pointOnMapButtonEnabled) View.VISIBLE else View.GONE
        binding.inputField.setText(initialTextFieldContext)
        binding.inputField.hint = textFieldHint
        binding.mainView.setNearestAddresses(nearestAddresses.geoPoints)
        // The chosen index is stored in the dismiss action before closing, so the close sees the
        // selection.
        binding.mainView.setNearestAddressSelectListener { index ->
            dismissAction = NearestAddressDismissAction(this, index)
            close(animatedDismissOnPointConsume)
        }
        // The nearest-address section is enabled only when the list is non-empty. Each read of
        // geoPoints maps the whole list again.
        binding.mainView.setNearestAddressesEnabled(
            !nearestAddresses
                .geoPoints.isEmpty()
        )
        mainView.setFavoriteAddressesEnabled(favoriteAddressesEnabled)

        // With no picked location the view model gets LatLng.ZERO; either way a new LatLng is
        // built from the two coordinates.
        val locationLatLng = pickedLocation?.toLatLng() ?: LatLng.ZERO
        viewModel.location = LatLng(
            locationLatLng.latitude, locationLatLng.longitude
        )
        // An initial search with an empty query, made before any typing.
        viewModel.search("")
        // Every query reaches onQueryChanged at once, but search runs only after 500 ms without a
        // newer query. For example, typing "a", "ab", "abc" quickly gives three onQueryChanged
        // calls and one search("abc"). The flow is launched in the view's scope and stops with the
        // view.
        viewModel.queries
            .onEach { viewModel.onQueryChanged(it) }
            .debounce(500L)
            .onEach { viewModel.search(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // The result listener is registered before navigating so the entrance screen's result is
        // delivered. It is bound to this fragment's lifecycle.
        mainView.setEntranceClickListener {
            hideKeyboard(requireActivity())
            parentFragmentManager.setFragmentResultListener(
                "EntranceFragment::RESULT",
                this,
                EntranceResultListener("EntranceFragment::RESULT", mainView, this)
            )
            findNavController().navigateTo(
                R.id.action_typeAddressNewFragment_to_entrances_nav_graph,
                EntranceFragment.createArguments(null)
            )
        }

        // Intermediate points get the black ring. Other points get red when entrance changing is
        // enabled and blue otherwise, matching the header colour.
        val pointIcon = if (isIntermediatePoint) {
            R.drawable.ic_ring_black_inner_ratio_10f
        } else {
            if (firstPointEntranceChangingEnabled) {
                R.drawable.ic_ring_red_inner_ratio_10f
            } else {
                R.drawable.ic_ring_blue_inner_ratio_10f
            }
        }
        binding.textFieldIcon.setImageDrawable(
            Drawables.IconSpec(pointIcon, size = Drawables.IconSize.large()).build()
        )

        // State 0 shows the microphone, state 1 the clear button
        binding.voiceAndClearButton.setState(if (binding.inputField.text.isEmpty()) 0 else 1)

        // State 0 registers for the voice dialog's result before hiding the keyboard and opening
        // the dialog with its argument bundle.
        binding.voiceAndClearButton.setStateClickListener(0) {
            parentFragmentManager.setFragmentResultListener(
                "YandexLikeVoiceInputDialog::RESULT",
                this,
                VoiceInputResultListener("YandexLikeVoiceInputDialog::RESULT", this)
            )
            activity?.let { hideKeyboard(it) }
            val navController = findNavController()
            val arguments = Bundle()
            arguments.putString("wts", "avi")
            navController.navigateTo(
                R.id.action_typeAddressNewFragment_to_yandexLikeVoiceInputDialog,
                arguments
            )
        }

        // Clearing the text fires afterTextChanged, which emits "" as a query and switches the
        // button back to state 0.
        binding.voiceAndClearButton.setStateClickListener(1) {
            binding.inputField.setText("")
        }

        binding.voiceAndClearButton.setStateIcon(
            0, Drawables.IconSpec(
                R.drawable.ic_microphone,
                R.color.colorBlack,
                Drawables.IconSize.small()
            )
        )

        binding.voiceAndClearButton.setStateIcon(
            1, Drawables.IconSpec(
                R.drawable.ic_cross,
                R.color.colorBlack,
                Drawables.IconSize.medium()
            )
        )

        // A mutable holder handed to the keyboard listener, starting at -1.
        val selectionState = SelectionState()
        val hostActivity = activity
        if (hostActivity != null) {
            val rootView = this.view
            if (rootView != null) {
                // The listener is removed when the view reaches ON_DESTROY, so it never outlives
                // the view it observes.
                val layoutListener = KeyboardLayoutListener(rootView, this, selectionState, hostActivity)
                rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    }
                })
            }
        }

        // This watcher is added after setText at the initial-text step, so the prefilled text is
        // never emitted as a query. The first search stays the empty one above until the user
        // edits.
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    val query = editable.toString()
                    // emit suspends, so it runs in a coroutine. viewModelScope outlives the view,
                    // so a pending emit is not cancelled when the view goes.
                    viewModel.viewModelScope.launch {
                        viewModel.queries.emit(query)
                    }
                    binding.voiceAndClearButton.setState(if (editable.isEmpty()) 0 else 1)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The dismiss action is set before navigating, so leaving for the custom address flow is
        // recorded as that outcome.
        binding.mainView.setCustomClientAddressSelectListener {
            activity?.let { hideKeyboard(it) }
            dismissAction = CustomAddressDismissAction(this)
            findNavController().navigateTo(
                R.id.action_typeAddressNewFragment_to_custom_address_nav_graph
            )
        }

        // Sizes are re-applied on every change. A size missing from the map falls back through
        // orZero.
        FontSettings.textSizes.sizes().observe(viewLifecycleOwner) { sizes ->
            binding.inputField.textSize = orZero(sizes[TextSize.XL])
            binding.chooseFromMap.textSize = orZero(sizes[TextSize.M])
        }
    }

    override fun showMessage(result: String) {
        Notifier.show(result)
    }

    /**
     * The inset is added on top of a fixed 24 dp margin; for example, an inset of 48 px gives a
     * margin of dpToPx(24) + 48 px. The main view takes the inset alone as bottom padding.
     */
    override fun applyBottomInset(inset: Int) {
        setMarginBottom(binding.chooseFromMap, dpToPx(24) + inset)
        setPaddingBottom(binding.mainView, inset)
    }

    /**
     * Focuses the field and raises the keyboard once the sheet is visible. It returns early when
     * no activity is attached.
     */
    override fun onSheetShown() {
        super.onSheetShown()
        val hostActivity = activity ?: return
        binding.inputField.requestFocus()
        showKeyboard(hostActivity)
    }


    class SelectionState {
        var Default = -1
    }

    /**
     * Carries the nearest addresses through a Bundle as one parcelable.
     */
    class NearestAddresses(val addresses: List<ParcelableGeoPoint>) : Parcelable {

        /**
         * A computed property, so each read converts every stored address again.
         */
        val geoPoints: List<GeoPoint> get() = addresses.map { it.toGeoPoint() }

        override fun describeContents() = 0

        /**
         * Writes the count first, then each item in order; createFromParcel depends on that exact
         * layout.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(addresses.size)
            for (address in addresses) {
                dest.writeParcelable(address, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<NearestAddresses> {
            /**
             * Reads the count and then exactly that many items. An empty list round-trips as a
             * single 0.
             */
            override fun createFromParcel(parcel: Parcel): NearestAddresses {
                val size = parcel.readInt()
                val newList = ArrayList<ParcelableGeoPoint?>(size)
                for (i in 0 until size) {
                    newList.add(parcel.readParcelable(NearestAddresses::class.java.classLoader))
                }
                // Items are collected into a nullable-typed list while reading and then cast
                // unchecked to the non-null list type.
                @Suppress("UNCHECKED_CAST")
                return NearestAddresses(newList as List<ParcelableGeoPoint>)
            }

            override fun newArray(size: Int) = arrayOfNulls<NearestAddresses>(size)
        }
    }
}
