/*
 * Shows the support menu as Compose content in a ComposeView and gives it a SupportViewModel
 * scoped to this fragment. The viewModel delegate is assembled from small function objects.
 * FragmentProvider returns the fragment, and StoreOwnerProvider exposes it as a
 * ViewModelStoreOwner. ViewModelStoreGetter and CreationExtrasProvider read the store and the
 * creation extras from that owner through a lazy that runs without locking. The factory comes from
 * DefaultViewModelFactory, which wraps SupportMenuViewModelProvider, and ViewModelFactoryProvider
 * is the elvis alternative. Nothing is created until viewModel is first read, and
 * Fragment.viewModelStore throws if the fragment is not yet attached.
 */
package com.calrarex.support.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import unnamed.SupportMenuContent
import unnamed.SupportViewModel
import unnamed.viewModelFactoryOf

/**
 * Фрагмент меню поддержки.
 */
class SupportMenuFragment : Fragment() {

    /**
     * Поставляет фабрику [ViewModelProvider.Factory] для [SupportViewModel].
     */
    object DefaultViewModelFactory : (() -> ViewModelProvider.Factory) {

        /**
         * Each call wraps SupportMenuViewModelProvider in a new factory, so the view model is
         * built with whatever settings service the container holds at creation time.
         */
        override fun invoke(): ViewModelProvider.Factory {
            return viewModelFactoryOf(SupportMenuViewModelProvider)
        }
    }

    /**
     * Используется для получения фрагмента как владельца хранилища ViewModel.
     */
    class FragmentProvider(
        private val fragment: Fragment
    ) : () -> Fragment {

        /**
         * Возвращает фрагмент.
         */
        override fun invoke(): Fragment = fragment
    }

    /**
     * Используется для получения [ViewModelStoreOwner].
     */
    class StoreOwnerProvider(
        private val provider: FragmentProvider
    ) : () -> ViewModelStoreOwner {

        /**
         * Возвращает [ViewModelStoreOwner].
         */
        override fun invoke(): ViewModelStoreOwner {
            // A Fragment already implements ViewModelStoreOwner, so the fragment is returned as
            // the owner without a cast.
            return provider.invoke()
        }
    }

    /**
     * Используется для получения [ViewModelStore].
     */
    class ViewModelStoreGetter(
        private val owner: Lazy<ViewModelStoreOwner>
    ) : () -> ViewModelStore {

        /**
         * Возвращает [ViewModelStore].
         */
        override fun invoke(): ViewModelStore {
            // The lazy owner is resolved here rather than when the delegate is built, so the
            // fragment's store is touched only when the view model is first requested.
            val owner = this.owner.value
            return owner.viewModelStore
        }
    }

    /**
     * Используется для получения [CreationExtras].
     */
    class CreationExtrasProvider(
        private val owner: Lazy<ViewModelStoreOwner>
    ) : () -> CreationExtras {

        /**
         * Возвращает [CreationExtras].
         */
        override fun invoke(): CreationExtras {
            val owner = this.owner.value
            // Fragment implements HasDefaultViewModelProviderFactory, so with the fragment as
            // owner the fragment's default extras are used. Empty applies only to owners that lack
            // that interface.
            return if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }

    /**
     * Используется для получения [ViewModelProvider.Factory].
     */
    class ViewModelFactoryProvider(
        private val fragment: Fragment,
        private val owner: Lazy<ViewModelStoreOwner>
    ) : () -> ViewModelProvider.Factory {

        /**
         * Возвращает [ViewModelProvider.Factory].
         */
        override fun invoke(): ViewModelProvider.Factory {
            val owner = this.owner.value
            // The owner's default factory is preferred, and the fragment's own default factory is
            // used when the owner does not provide one.
            return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }

    /**
     * Используется для получения [SupportViewModel].
     */
    val viewModel: SupportViewModel by createViewModelLazy(
        viewModelClass = SupportViewModel::class,
        storeProducer = ViewModelStoreGetter(
            owner = lazy(
                mode = LazyThreadSafetyMode.NONE,
                initializer = StoreOwnerProvider(
                    provider = FragmentProvider(
                        fragment = this
                    )
                )
            )
        ),
        extrasProducer = CreationExtrasProvider(
            owner = lazy(
                mode = LazyThreadSafetyMode.NONE,
                initializer = StoreOwnerProvider(
                    provider = FragmentProvider(
                        fragment = this
                    )
                )
            )
        ),
        factoryProducer = DefaultViewModelFactory
            .takeUnless {
                it == null
            }
            ?: ViewModelFactoryProvider(
                fragment = this,
                owner = lazy(
                    mode = LazyThreadSafetyMode.NONE,
                    initializer = StoreOwnerProvider(
                        provider = FragmentProvider(
                            fragment = this
                        )
                    )
                )
            )
    )

    /**
     * The whole screen is built in code with no layout inflation, so inflater, container and
     * savedInstanceState are not read.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext())
            .apply {
                // this@SupportMenuFragment is needed because inside apply the bare this refers to
                // the ComposeView.
                setContent(
                    content = SupportMenuContent(
                        fragment = this@SupportMenuFragment
                    )
                )
            }
    }
}
