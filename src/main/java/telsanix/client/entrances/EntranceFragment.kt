/*
 * Fragment screen where the user types or picks an entrance for a point and returns it to the
 * previous screen. It reads the arguments built by createArguments to fill the description, text
 * field and hint. Each edit filters the view model's rawEntrances into its entrances list and
 * posts a DiffUtil result that the observer applies to the list adapter. Continue sends the text
 * as a fragment result and pops the back stack. viewModelFactory must be assigned in onViewCreated
 * before anything reads viewModel.
 */
package telsanix.client.entrances

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrarex.coremobile.showMessage
import androidx.navigation.fragment.findNavController
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.FragmentEntranceEnterBinding
import unnamed.BaseFragment
import unnamed.Dictionary
import unnamed.EntranceSourceHolder
import unnamed.EntranceSourceViewModel
import unnamed.EntranceViewModel
import unnamed.EntrancesAdapter
import unnamed.HideKeyboardTouchListener
import unnamed.IconDrawables
import unnamed.PointFormatter
import unnamed.Translations
import unnamed.createBundle
import unnamed.isTrue
import unnamed.putPair
import unnamed.setIconDrawable
import unnamed.viewBinding
import java.util.ArrayList
import java.util.Locale

class EntranceFragment : BaseFragment(R.layout.fragment_entrance_enter) {

    /**
     * Assigned in onViewCreated; reading viewModel before that throws, because the viewModels
     * factory lambda reads this field on first access.
     */
    lateinit var viewModelFactory: EntranceViewModel.Factory

    /**
     * Binds to requireView(), so binding is only usable between view creation and destruction.
     */
    val binding by viewBinding { fragment: Fragment ->
        FragmentEntranceEnterBinding.bind(fragment.requireView())
    }
    val viewModel by viewModels<EntranceViewModel> { viewModelFactory }

    /**
     * Keeps the button state, the clear icon and the tint in step; with no activity attached,
     * nothing changes.
     */
    fun setContinueEnabled(value: Boolean) {
        val c = activity ?: return
        binding.continueButton.isEnabled = value
        binding.enterByHandsClear.isVisible = value
        if (value) {
            binding.continueButton.backgroundTintList = ContextCompat.getColorStateList(c, R.color.colorPrimaryDark)
        } else {
            binding.continueButton.backgroundTintList = ContextCompat.getColorStateList(c, R.color.colorDisabled)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The holder comes from a view model scoped to this fragment and is cast to
        // EntranceSourceHolder; any other holder type throws here.
        val viewModelSource = ViewModelProvider(this).get<EntranceSourceViewModel>().holder as EntranceSourceHolder

        // Must run before the first viewModel access below, which creates the view model through
        // this factory.
        viewModelFactory = EntranceViewModel.Factory(viewModelSource.provider)
        // Swallows clicks on the root view
        view.setOnClickListener { }

        binding.toolbar.title = Dictionary.instance.translate("enterEntrance")
        binding.continueButton.text = Translations["core-actions", "continue"]
        binding.firstPoint.text = arguments?.getString("EntranceFragment::firstPointDescription")
        binding.errorTitle.text = Translations["core", "somethingWentWrong"]
        binding.errorAction.text = Translations["core-actions", "repeat"]
        binding.firstPoint.isVisible = binding.firstPoint.text.isNotEmpty()

        // The text is set before the watcher is attached at 83, so this initial value does not
        // trigger filtering.
        binding.enterByHands.setText(arguments?.getString("EntranceFragment::FIRST_POINT_ENTRANCE"))
        val firstPointEntrance = arguments?.getString("EntranceFragment::FIRST_POINT_ENTRANCE")
        setContinueEnabled(!firstPointEntrance.isNullOrEmpty())

        binding.enterByHands.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Blank input or input made only of zeros disables continue: "  " and "00" give false,
            // while "05" gives true.
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                with(viewModel) {
                    val isEmpty = s.toString().trim().isEmpty()
                    val isNotZero = s.toString().trim().find { it != '0' } != null
                    continueEnabled.value = !isEmpty && isNotZero
                    // Keeps raw entrances whose lowercased, trimmed form contains the lowercased
                    // typed text, and drops nulls; typing "a" keeps "A1".
                    val filteredRawEntrances = rawEntrances.filter { it?.lowercase(Locale.getDefault())?.trim()?.contains(
                            s.toString().lowercase(Locale.getDefault())
                        ).isTrue }.filterNotNull()
                    // The diff runs against a copy of the current entrances before they are
                    // replaced, so the adapter receives the change from the old list to the new
                    // one, with moves detected.
                    diffResult.value = DiffUtil.calculateDiff(
                        EntranceViewModel.DiffCallback(ArrayList(entrances), filteredRawEntrances), true)
                    filteredEntrances.clear()
                    filteredEntrances.addAll(filteredRawEntrances)
                    // The adapter holds viewModel.entrances itself (see 165), so the list is
                    // updated in place rather than replaced.
                    entrances.clear()
                    entrances.addAll(filteredEntrances)
                }
            }
        })


        val isFirstPointLocation = arguments?.getBoolean("EntranceFragment::IS_FIRST_POINT_LOCATION").isTrue

        // A Location point asks for street and house; any other point asks for an entrance.
        binding.enterByHands.hint = when {
            !isFirstPointLocation -> Dictionary.instance.translate("pointEntranceHint")

            isFirstPointLocation -> Dictionary.instance.translate("pointStreetAndHouseHint")

            else -> Dictionary.instance.translate("enterEntrance")
        }

        binding.continueButton.setOnClickListener {
            val entrance = binding.enterByHands.text?.toString() ?: ""
            // An empty field falls back to the view model's firstPointHint, which may be null.
            val firstPointChangedEntrance = entrance.ifEmpty { viewModel.firstPointHint.value }
            val result = Bundle().apply { putString(
                RequestKeysProvider.AddressResult.RESULT_ENTRANCE, firstPointChangedEntrance) }
            // The result goes out under the entrance request key, and the screen then pops through
            // the navigation controller.
            parentFragmentManager.setFragmentResult(RequestKeysProvider.AddressResult.REQUEST_KEY_ENTRANCE, result)
            findNavController().popBackStack()
        }

        binding.enterByHandsClear.setOnClickListener {
            binding.enterByHands.setText("")
        }

        // Toolbar back pops without setting any fragment result.
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        binding.entrancesList.apply {
            // With no activity, the layout manager and divider are not set.
            val c = activity ?: return@apply
            layoutManager = LinearLayoutManager(c, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(c, RecyclerView.VERTICAL))
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.progress.isVisible = loading
            // Alpha is reset to 1 on each loading change.
            binding.progress.alpha = 1f
        }

        // A hint replaces the text unless this is a Location point and the hint is blank; setText
        // then runs the watcher, which refilters the list.
        viewModel.firstPointHint.observe(viewLifecycleOwner) { firstPointEntrance ->
            if (!(isFirstPointLocation && firstPointEntrance.isNullOrBlank())) {
                binding.enterByHands.setText(firstPointEntrance)
            }
        }
        binding.firstPoint.setIconDrawable(
            IconDrawables.Builder(R.drawable.ic_ring_red_inner_ratio_10f, options = IconDrawables.Options.create()).build())

        binding.entrancesList.setOnTouchListener(HideKeyboardTouchListener(this))

        binding.toolbar.navigationIcon = IconDrawables.Builder(R.drawable.ic_arrow_material).build()

        // The error and base containers are always shown one at a time.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            binding.errorContainer.isVisible = error
            binding.baseContainer.isVisible = !error
        }

        // Updates are skipped while no adapter is attached.
        viewModel.diffResult.observe(viewLifecycleOwner) { diffResult ->
            binding.entrancesList.adapter?.let { diffResult.dispatchUpdatesTo(it) }
        }
        // The list shows the entrances the typed text keeps; a tap puts one into the field.
        binding.entrancesList.adapter = EntrancesAdapter(viewModel.entrances) { binding.enterByHands.setText(it) }
        // From here on, the view model's flag decides the button state set at 81.
        viewModel.continueEnabled.observe(viewLifecycleOwner) { setContinueEnabled(it) }

    }

    /**
     * Does nothing when the fragment has no view.
     */
    override fun showMessage(messageRes: Int) {
        view?.showMessage(messageRes)
    }


    companion object Arguments {
        /**
         * A null point gives an empty description, an empty entrance and false for
         * IS_FIRST_POINT_LOCATION; the keys must match those read in onViewCreated.
         */
        fun createArguments(point: GeoPoint?): Bundle {
            val arguments = createBundle()
            val firstPointDescription = point?.let {
                it.description
            } ?: ""

            val firstPointEntrance = point?.let {
                PointFormatter.formatEntrance(it)
            } ?: ""
            arguments.putPair("EntranceFragment::firstPointDescription" to firstPointDescription)
            arguments.putPair("EntranceFragment::FIRST_POINT_ENTRANCE" to firstPointEntrance)
            arguments.putPair("EntranceFragment::IS_FIRST_POINT_LOCATION" to (point?.kind == GeoPoint.Kind.Location))
            return arguments
        }
    }

}
