/*
 * Shows the help topics for one support recipient and sends a chosen topic to the contact form. On
 * view creation it gets repositories from the support component, builds the view model factory,
 * wires list taps to the store's openItem and sets the store's recipient category from the
 * argument. Three coroutines, active only while the view is started, push the store's items, title
 * and events into the list, toolbar, navigation and toasts. Back presses are handed to the store.
 */
package com.calrarex.support.help

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.support.contact.form.SupportContactFormFragment
import telsanix.taxi.isq.databinding.FragmentHelpListBinding
import java.util.Objects
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.BackPressHandler
import unnamed.HelpItem
import unnamed.HelpListAdapter
import unnamed.HelpListStore
import unnamed.HelpListViewModel
import unnamed.HelpListViewModelFactory
import unnamed.SupportComponent
import unnamed.argument
import unnamed.findComponentHolder

class HelpListFragment : Fragment(R.layout.fragment_help_list), BackPressHandler.Listener {

    companion object {

        /**
         * The keys must match the ones read by the recipient delegate and by requireArguments when
         * an Open event is handled.
         */
        fun createArgs(
            recipient: Int,
            orderId: Int,
        ): Bundle = bundleOf(
            "RECIPIENT_KEY" to recipient,
            "ORDER_ID_KEY" to orderId,
        )
    }

    /**
     * The viewModels delegate is lazy, so this must be assigned before viewModel is first read. An
     * earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var factory: HelpListViewModelFactory

    private val recipient: Int by argument("RECIPIENT_KEY")

    private val viewModel: HelpListViewModel by viewModels { factory }

    /**
     * The binding is built from requireView, so it is only usable while the fragment's view
     * exists.
     */
    private val binding: FragmentHelpListBinding by viewBinding { fragment: Fragment ->
        FragmentHelpListBinding.bind(fragment.requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the holder's component is not a SupportComponent.
        val component = findComponentHolder().component as SupportComponent
        // A null dependency makes requireNonNull throw NullPointerException with this message.
        val helpRepository = Objects.requireNonNull(
            component.dependencies.helpRepository(),
            "Cannot return null from a non-@Nullable component method"
        )
        val accountRepository = Objects.requireNonNull(
            component.dependencies.accountRepository(),
            "Cannot return null from a non-@Nullable component method"
        )
        val resourceProvider = Objects.requireNonNull(
            component.dependencies.resourceProvider(),
            "Cannot return null from a non-@Nullable component method"
        )
        // This runs before the recipient assignment below, which is the first read of viewModel.
        factory = HelpListViewModelFactory(
            helpRepository,
            accountRepository,
            resourceProvider,
        )

        // Consumes clicks so they don't reach the views underneath
        view.setOnClickListener { }
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        binding.list.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty and is filled by the items collector further down.
        binding.list.adapter = HelpListAdapter(emptyList()) { position ->
            viewModel.store.openItem(position)
        }
        binding.list.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                RecyclerView.VERTICAL
            )
        )

        // For example, 1 gives DEVELOPERS and 2 gives DIRECTOR. Any other value, including 0,
        // gives BOTH.
        viewModel.store.recipient = when (recipient) {
            1 -> HelpItem.HelpCategory.DEVELOPERS
            2 -> HelpItem.HelpCategory.DIRECTOR
            else -> HelpItem.HelpCategory.BOTH
        }

        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so updates never reach a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null list is shown as empty. notifyDataSetChanged then rebinds every row.
                viewModel.store.items.collect { items ->
                    (binding.list.adapter as? HelpListAdapter)?.items = items.orEmpty()
                    binding.list.adapter?.notifyDataSetChanged()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.store.title.collect { title ->
                    binding.toolbar.setTitle(title)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.store.events.collect { event ->
                    when (event) {
                        is HelpListStore.Event.Open -> {
                            // Without a session the Open event is dropped and no navigation
                            // happens.
                            val session = viewModel.store.session ?: return@collect
                            // The order id and recipient are read from the raw arguments, so the
                            // form gets the recipient int, not the mapped category.
                            val arguments = SupportContactFormFragment.create(
                                viewModel.store.login,
                                session.id,
                                session.name,
                                requireArguments().getInt("ORDER_ID_KEY"),
                                event.item.title,
                                event.item.description.orEmpty(),
                                requireArguments().getInt("RECIPIENT_KEY"),
                            )
                            // Navigation uses no NavOptions and no navigator extras.
                            findNavController().navigate(
                                R.id.action_helpListFragment_to_helpRequestForm,
                                arguments,
                                null,
                                null
                            )
                        }
                        is HelpListStore.Event.Error -> Toast.makeText(
                            requireContext(),
                            event.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * The result comes straight from the store, and the fragment adds no logic of its own.
     */
    override fun onBackPressed(): Boolean {
        val isTopOfBackStack = viewModel.store.onBackPressed()
        return isTopOfBackStack
    }
}
