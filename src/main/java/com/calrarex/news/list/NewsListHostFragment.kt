/*
 * Shows the news list as a Compose screen hosted in a fragment. The view model is built on first
 * access from a repository taken from NewsRepositoryProvider. onCreateView returns a ComposeView
 * whose content gets this fragment as its argument.
 */
package com.calrarex.news.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import unnamed.NewsListContent
import unnamed.NewsListViewModel
import unnamed.NewsRepositoryProvider
import unnamed.viewModelFactoryOf

class NewsListHostFragment : Fragment() {

    /**
     * Refers to the fragment itself. It supplies both the view model store and the creation extras
     * below.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) { this@NewsListHostFragment }
    /**
     * The factory lambda is only invoked when the store holds no NewsListViewModel yet. So the
     * repository is fetched once per store, not on every access.
     */
    val viewModel: NewsListViewModel by createViewModelLazy(
        NewsListViewModel::class, { owner.viewModelStore },
        factoryProducer = {
            viewModelFactoryOf {
                // A Fragment implements HasDefaultViewModelProviderFactory, so the safe cast
                // succeeds and CreationExtras.Empty is only a fallback.
                val repository = NewsRepositoryProvider.instance.newsRepository()
                NewsListViewModel(repository)
            }
        },
        extrasProducer = {
            owner
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent { NewsListContent(this@NewsListHostFragment) }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
