/*
 * Shows a list and a promo code result flow driven by WhoInvitedYouViewModel, whose factory is
 * fetched in onViewCreated from a ScrollStateHolder scoped to the enter_promocode_nav_graph back
 * stack entry. The factory must be assigned before viewModel is first read. Two coroutines collect
 * while the view is STARTED. List data rebuilds the recycler adapter. UI state either navigates up
 * with a fragment result or opens an alert. Keyboard inset callbacks update keyboardVisible, which
 * focusChange reads to decide whether to delay scrolling.
 */
package telsanix.client.promocode

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.AlertButtons
import unnamed.BaseLayoutFragment
import unnamed.CoroutineLauncher
import telsanix.taxi.isq.databinding.FragmentWhoInvitedYouBinding
import unnamed.ScrollStateHolder
import unnamed.WhoInvitedYouAdapter
import unnamed.WhoInvitedYouViewModel
import unnamed.applyKeyboardInset
import unnamed.argument
import androidx.navigation.fragment.findNavController
import unnamed.setFragmentResultString

class EnterPromoCodeFragment : BaseLayoutFragment(R.layout.fragment_who_invited_you)
{
    /**
     * Defaults to false when the argument is absent; it is the only value passed to
     * factory.create.
     */
    private val newPromoCodeSystem by argument("NEW_PROMO_CODE_SYSTEM", false)
    private val binding by viewBinding(FragmentWhoInvitedYouBinding::bind)
    /**
     * Starts true, so focus scrolls are delayed until the first inset callback reports zero.
     */
    private var keyboardVisible = true
    private var emitJob: Job? = null

    /**
     * The viewModels lambda reads this lazily, so touching viewModel before onViewCreated assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var factory: WhoInvitedYouViewModel.ProviderFactory.Factory

    private val viewModel by viewModels<WhoInvitedYouViewModel> {
        factory.create(newPromoCodeSystem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val navController = this.findNavController()
        val navBackStackEntry = navController.getBackStackEntry(R.id.enter_promocode_nav_graph)

        // The cast throws ClassCastException if the dependencies factory is another type; only the
        // first viewModel access uses the value.
        factory = ViewModelProvider(navBackStackEntry).get(ScrollStateHolder::class.java)
            .component.dependencies.factory as WhoInvitedYouViewModel.ProviderFactory.Factory

        // Stops setup without an attached activity, before any listener or collector is attached.
        activity ?: return

        view.setOnClickListener { hideKeyboard() }

        binding.whoInvitedYouToolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        viewModel.keyboardEvents.observe(viewLifecycleOwner, {
            when (it)
            {
                WhoInvitedYouViewModel.KeyboardEvents.HideKeyboard -> hideKeyboard()
            }
        })

        // Read once here, so later changes to the title do not reach the toolbar.
        binding.whoInvitedYouToolbar.title = viewModel.textProvider.title().value

        val listAdapterData = viewModel.listAdapterData
        viewLifecycleOwner.lifecycleScope.launch {

            // Collection stops when the view stops and a new collect starts on each return to
            // STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                listAdapterData.collect {

                    val recycler = binding.whoInvitedYouList

                    recycler.context ?: return@collect

                    // Every emission installs a fresh layout manager and adapter, so the list
                    // loses its scroll position on each value.
                    recycler.layoutManager = LinearLayoutManager(recycler.context)

                    // Passing ::focusChange lets the adapter ask the fragment to scroll to a row.
                    recycler.adapter = WhoInvitedYouAdapter(it, viewModel.searchList, ::focusChange)
                }
            }
        }

        val uiState = viewModel.uiState
        viewLifecycleOwner.lifecycleScope.launch {

            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                uiState.collect {

                    when (it)
                    {
                        is WhoInvitedYouViewModel.UiState.UiStateSuccess -> {

                            findNavController().navigateUp()

                            // A null or empty title skips the result, so the previous screen is
                            // notified only when there is text.
                            if (!it.title.isNullOrEmpty())
                            {
                                setFragmentResultString(
                                    "ON_SUCCESS_APPLY_PROMO_CODE",
                                    it.title
                                )
                            }
                        }

                        is WhoInvitedYouViewModel.UiState.UiStateError -> {

                            // Without onError both entries are null; with it the alert gets
                            // positive and negative buttons.
                            val buttons = listOf(
                                if (it.onError != null) AlertButtons.POSITIVE else null,
                                if (it.onError != null) AlertButtons.NEGATIVE else null
                            )

                            with(AlertFragment) {
                                this@EnterPromoCodeFragment.show(
                                    R.id.action_enterPromoCodeFragment_to_alertFragment,
                                    it.title,
                                    buttons
                                ) { result ->
                                    if (result.isPositive())
                                        // Only a positive answer runs onError; any other result
                                        // does nothing here.
                                        it.onError?.invoke()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the view is gone the inset is not applied, but visibility is still recorded.
     */
    override fun onKeyboardInsetChanged(inset: Int)
    {
        view?.applyKeyboardInset(inset)

        // Any positive inset counts as open; zero means closed.
        keyboardVisible = inset > 0
    }

    private fun focusChange(needScroll: Boolean, index: Int)
    {
        // A false needScroll does nothing; e.g. index 5 scrolls 250 ms later with the keyboard
        // open, at once otherwise.
        if (needScroll)
            // With the keyboard open the scroll is postponed by 250 ms
            if (keyboardVisible)
                emitJob = CoroutineLauncher.launch(viewLifecycleOwner.lifecycleScope, 250L) {
                    binding.whoInvitedYouList.smoothScrollToPosition(index)
                }
            else
                binding.whoInvitedYouList.smoothScrollToPosition(index)
    }

    companion object
}
