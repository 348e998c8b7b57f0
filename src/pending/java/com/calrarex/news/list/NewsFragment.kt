/*
 * Shows a list of news items and opens a chosen item in a detail screen. When the view is created,
 * it builds the view model factory from a repository taken from the component holder, then starts
 * two collectors tied to the view lifecycle: one renders the list state, the other handles
 * navigation events. Clicks go from the adapter to the view model, which answers with an Open
 * event carrying the item id.
 */
package com.calrarex.news.list

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrarex.news.body.NewsBodyFragment
import com.calrarex.news.databinding.FragmentNewsBinding
import java.util.Objects
import kotlinx.coroutines.launch
import unnamed.ComponentImpl
import unnamed.NewsAdapter
import unnamed.NewsViewModel
import unnamed.Translations
import unnamed.findComponentHolder
import unnamed.viewBinding
import telsanix.taxi.isq.R

class NewsFragment : Fragment(R.layout.fragment_news) {
    private val binding by viewBinding(FragmentNewsBinding::bind)

    /**
     * Set in onViewCreated; it must be assigned before viewModel is first read, or the lateinit
     * access throws.
     */
    lateinit var factory: NewsViewModel.Factory
    private val viewModel: NewsViewModel by viewModels { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keep clicks on the root from reaching views underneath
        view.setOnClickListener {  }

        // Requires the holder's component to be a ComponentImpl; any other type fails the cast.
        val newsRepository = (findComponentHolder(this).component as ComponentImpl).dependencies.newsRepository()
        Objects.requireNonNull(newsRepository, "Cannot return null from a non-@Nullable component method")
        factory = NewsViewModel.Factory(newsRepository)

        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        binding.toolbar.title = Translations.translations("news").tr("news")

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, stopping on stop and
            // restarting on each start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { news ->
                    binding.newsIsEmpty.isVisible = news.isEmpty()
                    // Every emission replaces the layout manager and adapter, rebuilding the whole
                    // list; an empty list still gets an adapter and shows the empty label.
                    binding.list.layoutManager = LinearLayoutManager(context)
                    binding.list.adapter = NewsAdapter(news) {
                        // The adapter passes a position, looked up in the same list this adapter
                        // was built from.
                        viewModel.onNewsClick(news[it])
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    // Only Open is acted on; other events are dropped.
                    when (it) {
                        is NewsViewModel.Event.Open -> {
                            findNavController().navigate(
                                R.id.action_newsFragment_to_newsBodyFragment,
                                NewsBodyFragment.createArgs(it.id)
                            )
                        }
                        else -> { }
                    }
                }
            }
        }
    }
}
