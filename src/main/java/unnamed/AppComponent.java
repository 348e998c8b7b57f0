/*
 * Builds the object graph once, in the one-argument constructor, in dependency order. Small nested
 * adapters read AppServices on every get(). Each later factory, usually wrapped by
 * ScopedProvider.of, receives the providers built before it as constructor arguments. The
 * two-argument constructor builds an AppHost from the Application and AppModuleInfo and delegates
 * to the other constructor. The single-entry view-model map ends up in mapProvider. The
 * authorization and promo-actions subcomponents are handed this component only after every
 * provider field is assigned.
 */
package unnamed;

import android.app.Application;
import java.util.LinkedHashMap;

/**
 * Wires the app's dependency graph in the constructor and hands parts of it out through its
 * getters and provider fields. Getters either forward to host or return the value from a provider
 * field.
 */
public final class AppComponent {
    /**
     * Set first in the constructor because every nested adapter created next takes it. The
     * forwarding getters also read it on each call.
     */
    public final AppServices host;
    /**
     * This is a host-backed adapter and is not wrapped by ScopedProvider. Its get() yields a
     * SettingsService typed as Object, and many factories below receive it.
     */
    public SettingsServiceProvider settingsProvider;
    public AccountServiceProvider accountServiceProvider;
    public Provider<EntrancesService> factoryProvider;
    public Provider<AddressHistoryStore> proxyProvider;
    public Provider<AddressHistoryService> stateProvider;
    public Provider<FavoriteAddressDataSource> authProvider;
    public Provider<FavoriteAddressRepository> authClientProvider;
    public PreferencesServiceProvider preferencesServiceProvider;
    public AppModuleInfoProvider appModuleInfoProvider;
    public Provider<SocketManager> serviceProvider;
    public Provider<RoutesStore> configProvider;
    public Provider<RoutesService> configSourceProvider;
    public Provider<BonusesDataSource> storeProvider;
    public Provider<BonusesService> sessionStoreProvider;
    public Provider<OrderSoundsPlayer> schemaProvider;
    public Provider<PriceChangedService> networkProvider;
    public Provider<OptionsRepository> ticketProvider;
    public Provider<OptionsService> settingsStoreProvider;
    public Provider<SearchNewDriverService> taskProvider;
    public Provider<CurrentOrdersRepository> repositoryProvider;
    public Provider<CurrentOrdersService> repositoryHolder;
    public GooglePayServiceProvider googlePayServiceProvider;
    public Provider<PaymentsService> prefsProvider;
    public SettingsWrapper settingsWrapper;
    public Provider<CarClassesStore> hostProvider;
    public Provider<CarClassesService> clientProvider;
    public Provider<PriceCalculationService> uiProvider;
    public Provider<PriceCalculator> profileProvider;
    public Provider<PriceEstimator> priceRulesProvider;
    public OptionsFactory priceRulesFeatureFactory;
    public Provider<NewOrderService> paramsProvider;
    public Provider<AddressService> settingsSyncProvider;
    public Provider<DriversService> eventTrackerProvider;
    public Provider<LogStore> loggerProvider;
    public Provider<TaskRunner> taskRunnerProvider;
    public Provider<Object> sharedObjectProvider;
    public Provider<SocketStore> socketStoreProvider;
    public Provider<SocketService> socketSourceProvider;
    public Provider<PromoActionsService> schedulerProvider;
    public Provider<PromoRepository> loggerSourceProvider;
    public Provider<DriverListsService> fileStoreProvider;
    public Provider<DialogMessageRepository> connectionMonitorProvider;
    public Provider<ChatAudioPlayer> connectionStoreProvider;
    public Provider<DialogsManager> connectionServiceProvider;
    public Provider<OrderFeature> defaultFeatureProvider;
    public Provider<OrderFeature> priceRulesFeatureProvider;
    public Provider<OrderFeature> optionsFeatureProvider;
    public InstanceProvider appHolder;
    public OrderViewModelFactory providerChain;
    public Provider<androidx.lifecycle.ViewModelProvider.Factory> mapProvider;
    public DeepLinkServiceProvider deepLinkServiceProvider;
    /**
     * Only the two-argument constructor sets this, and only after the delegated constructor has
     * finished all wiring. It is therefore still null while the graph and both subcomponents are
     * built. The one-argument constructor leaves it null.
     */
    public Application application;
    /**
     * Both subcomponents are created from this component as the final constructor steps.
     */
    public AuthorizationComponent authorizationComponent;
    public PromoActionsComponent promoActionsComponent;

    /**
     * The form the app start uses: the host services are built for this application and module.
     */
    public AppComponent(Application application, AppModuleInfo appModuleInfo) {
        // The this(...) call must come first in Java, so the whole graph and both subcomponents
        // exist before application is assigned on the next line.
        this(new AppHost(application, appModuleInfo));
        this.application = application;
    }

    public AppComponent(AppServices host) {
        this.host = host;
        // The chained assignment keeps a local alias of the same object as the field, and the next
        // factory lines use that alias.
        SettingsServiceProvider settingsServiceProvider = settingsProvider = new SettingsServiceProvider(host);
        AccountServiceProvider accountServiceProvider = this.accountServiceProvider = new AccountServiceProvider(host);
        // Every derived provider must be built after the providers it takes as arguments. These
        // fields start out null, so moving a line above an assignment it depends on would pass
        // null into that factory.
        factoryProvider = ScopedProvider.of(new ScrollHostFactory(settingsServiceProvider, accountServiceProvider));
        // shared factory classes pick what they build by the trailing index
        proxyProvider = ScopedProvider.of(AddressHistoryStoreFactory.InstanceHolder.INSTANCE);
        stateProvider = ScopedProvider.of(new ServiceFactory(proxyProvider, accountServiceProvider, 1));
        authProvider = ScopedProvider.of(ItemProviderFactory.InstanceHolder.INSTANCE);
        authClientProvider = ScopedProvider.of(new RepositoryFactory(authProvider, accountServiceProvider, 4));
        preferencesServiceProvider = new PreferencesServiceProvider(host);
        appModuleInfoProvider = new AppModuleInfoProvider(host);
        // CoreServiceFactory is used again further down with index 0 for profileProvider. Here it
        // gets index 1 with the firms, account and app-info adapters.
        serviceProvider = ScopedProvider.of(new CoreServiceFactory(preferencesServiceProvider, accountServiceProvider, appModuleInfoProvider, 1));
        configProvider = ScopedProvider.of(RoutesStoreFactory.InstanceHolder.INSTANCE);
        configSourceProvider = ScopedProvider.of(new WrapperFactory(configProvider, 3));
        storeProvider = ScopedProvider.of(DefaultBonusesDataSourceFactory.InstanceHolder.INSTANCE);
        sessionStoreProvider = ScopedProvider.of(new RepositoryFactory(storeProvider, accountServiceProvider, 3));
        // Kept only as a local, because the sound source instance is needed just to build the
        // PlayerFactory.
        SoundSourceFactory soundSourceFactory = SoundSourceFactory.InstanceHolder.INSTANCE;
        schemaProvider = ScopedProvider.of(new PlayerFactory(soundSourceFactory, 2));
        networkProvider = ScopedProvider.of(PriceChangedServiceFactory.InstanceHolder.INSTANCE);
        ticketProvider = ScopedProvider.of(OptionsStoreFactory.InstanceHolder.INSTANCE);
        settingsStoreProvider = ScopedProvider.of(new OptionsFactory(ticketProvider, accountServiceProvider, 1));
        taskProvider = ScopedProvider.of(SearchNewDriverServiceFactory.InstanceHolder.INSTANCE);
        // Taken here but wrapped into defaultFeatureProvider only near the end of the constructor.
        // No line in between uses it.
        DefaultFeatureFactory defaultFeatureFactory = DefaultFeatureFactory.InstanceHolder.INSTANCE;
        // Takes eight providers, all assigned above. repositoryHolder on the next line takes this
        // provider, so the two lines must stay in this order.
        repositoryProvider = ScopedProvider.of(new CurrentOrdersRepositoryFactory(serviceProvider, settingsProvider, configSourceProvider, sessionStoreProvider, schemaProvider, networkProvider, settingsStoreProvider, taskProvider));
        repositoryHolder = ScopedProvider.of(new CurrentOrdersServiceFactory(serviceProvider, settingsProvider, accountServiceProvider, repositoryProvider, taskProvider, networkProvider, appModuleInfoProvider));
        googlePayServiceProvider = new GooglePayServiceProvider(host);
        prefsProvider = ScopedProvider.of(new PaymentsServiceFactory(sessionStoreProvider, googlePayServiceProvider, accountServiceProvider));
        // Kept unwrapped, like priceRulesFeatureFactory: the NewOrderService factory receives
        // these exact objects. optionsFeatureProvider and priceRulesFeatureProvider later wrap the
        // same instances with ScopedProvider.of.
        settingsWrapper = new SettingsWrapper(settingsStoreProvider, settingsProvider, 0);
        hostProvider = ScopedProvider.of(CarClassesStoreFactory.InstanceHolder.INSTANCE);
        clientProvider = ScopedProvider.of(new CarClassesServiceFactory(hostProvider, preferencesServiceProvider, settingsStoreProvider, accountServiceProvider));
        uiProvider = ScopedProvider.of(new PriceEstimatorFactory(settingsProvider, repositoryHolder, accountServiceProvider, clientProvider, appModuleInfoProvider));
        profileProvider = ScopedProvider.of(new CoreServiceFactory(uiProvider, accountServiceProvider, settingsProvider, 0));
        priceRulesProvider = ScopedProvider.of(PriceRulesStoreFactory.InstanceHolder.INSTANCE);
        priceRulesFeatureFactory = new OptionsFactory(priceRulesProvider, repositoryHolder, 0);
        // Receives the bare settingsWrapper and priceRulesFeatureFactory, not the feature
        // providers that are built from them later in the constructor.
        paramsProvider = ScopedProvider.of(new AddressServiceFactory(repositoryHolder, prefsProvider, googlePayServiceProvider, accountServiceProvider, settingsProvider, settingsWrapper, preferencesServiceProvider, clientProvider, profileProvider, priceRulesFeatureFactory));
        // RepositoryFactory is used here with index 2. The settings adapter and serviceProvider
        // are its inputs.
        settingsSyncProvider = ScopedProvider.of(new RepositoryFactory(settingsProvider, serviceProvider, 2));
        eventTrackerProvider = ScopedProvider.of(EventTrackerFactory.InstanceHolder.INSTANCE);
        loggerProvider = ScopedProvider.of(new AccountBoundFactory(accountServiceProvider, 0));
        taskRunnerProvider = ScopedProvider.of(new WrapperFactory(loggerProvider, 1));
        sharedObjectProvider = ScopedProvider.of(SharedObjectFactory.InstanceHolder.INSTANCE);
        socketStoreProvider = ScopedProvider.of(SocketStoreFactory.InstanceHolder.INSTANCE);
        socketSourceProvider = ScopedProvider.of(new WrapperFactory(socketStoreProvider, 2));
        schedulerProvider = ScopedProvider.of(new AccountBoundFactory(accountServiceProvider, 1));
        loggerSourceProvider = ScopedProvider.of(new AccountModuleFactory(accountServiceProvider, 4));
        // The driver lists' one service: the main screen's DriversService is the DriverListsService too.
        fileStoreProvider = (Provider) eventTrackerProvider;
        connectionMonitorProvider = ScopedProvider.of(new ServiceFactory(serviceProvider, accountServiceProvider, 0));
        connectionStoreProvider = ScopedProvider.of(ConnectionStoreFactory.InstanceHolder.INSTANCE);
        // Depends on connectionMonitorProvider and connectionStoreProvider, which are assigned on
        // the two lines above.
        connectionServiceProvider = ScopedProvider.of(new ConnectionServiceFactory(accountServiceProvider, repositoryHolder, connectionMonitorProvider, connectionStoreProvider));
        defaultFeatureProvider = ScopedProvider.of(defaultFeatureFactory);
        priceRulesFeatureProvider = ScopedProvider.of(priceRulesFeatureFactory);
        optionsFeatureProvider = ScopedProvider.of(settingsWrapper);
        AddressFlowModelFactory addressFlowModelFactory = new AddressFlowModelFactory(paramsProvider, clientProvider, accountServiceProvider, settingsProvider);
        appHolder = InstanceProvider.create(new AddressFlowModelCreator(addressFlowModelFactory));
        // Kept only as a local, because OrderViewModelFactory is its sole consumer in this class.
        ResultSourceProvider resultSourceProvider = new ResultSourceProvider(host);
        deepLinkServiceProvider = new DeepLinkServiceProvider(host);
        // This factory receives providers, not resolved values, and it becomes the sole value in
        // the view-model map below.
        providerChain = new OrderViewModelFactory(preferencesServiceProvider, accountServiceProvider, settingsProvider, sessionStoreProvider, repositoryHolder, settingsSyncProvider, resultSourceProvider, prefsProvider, paramsProvider, clientProvider, stateProvider, uiProvider, deepLinkServiceProvider, serviceProvider, schedulerProvider, connectionServiceProvider, eventTrackerProvider);
        // Sized for exactly one entry, the MainViewModel mapping below.
        LinkedHashMap map = CollectionUtils.newLinkedHashMapWithExpectedSize(1);
        OrderViewModelFactory viewModelFactory = providerChain;
        if (viewModelFactory == null) {
            throw new NullPointerException("provider");
        }
        // MainViewModel.class is the only key. Any other view model class will not be found in
        // this map.
        map.put(MainViewModel.class, viewModelFactory);
        // ProviderMapFactory wraps the one-entry map. WrapperFactory with index 4 then produces
        // the ViewModelProvider.Factory provider stored in mapProvider.
        ProviderMapFactory providerMapFactory = new ProviderMapFactory<>(map);
        mapProvider = ScopedProvider.of(new WrapperFactory(providerMapFactory, 4));
        // Placed last so that every provider field above is assigned before this component is
        // handed out. In the two-argument form, application is still null at this point.
        authorizationComponent = new AuthorizationComponent(this);
        promoActionsComponent = new PromoActionsComponent(this);
    }

    /**
     * Builds a new StartViewModel.Factory on each call from the host's current firms and account
     * services. The cast holds because PreferencesServiceProvider returns getFirms() as a raw
     * Object.
     */
    public final void inject(telsanix.all.ui.StartFragment fragment) {
        fragment.factory = new StartViewModel.Factory((FirmsService) preferencesServiceProvider.get(), accountServiceProvider.get());
    }

    /**
     * Reads the host directly on each call, as getSpec, getConfig2 and getViewConfiguration also
     * do. The result passes through Checks.checkNotNull before it is returned.
     */
    public final SettingsService getHttpClient() {
        SettingsService settingsService = host.getSettings();
        Checks.checkNotNull(settingsService);
        return settingsService;
    }

    public final NewOrderService getSession() {
        return paramsProvider.get();
    }

    public final AccountService getSpec() {
        AccountService accountService = host.getAccount();
        Checks.checkNotNull(accountService);
        return accountService;
    }

    public final AppModuleInfo getConfig2() {
        AppModuleInfo appModuleInfo = host.getAppInfo();
        Checks.checkNotNull(appModuleInfo);
        return appModuleInfo;
    }

    /** The module the app runs as (the application and its activity read it). */
    public final AppModuleInfo getAppModuleInfo() {
        return getConfig2();
    }

    public final ViewModelDependency getViewConfiguration() {
        ViewModelDependency resultSource = host.getDependency();
        Checks.checkNotNull(resultSource);
        return resultSource;
    }

    /**
     * getPreferences and getTertiaryDependency both call get() on the same repositoryHolder
     * provider.
     */
    public final CurrentOrdersService getPreferences() {
        return repositoryHolder.get();
    }

    public final FavoriteAddressRepository getState() {
        return authClientProvider.get();
    }

    public final BonusesService getScope() {
        return sessionStoreProvider.get();
    }

    public final TaskRunner getSecondaryState() {
        return taskRunnerProvider.get();
    }

    /**
     * Reads the same provider object as getEventTracker.
     */
    public final DriverListsService getEvents() {
        return fileStoreProvider.get();
    }

    public final DriversService getEventTracker() {
        return eventTrackerProvider.get();
    }

    public final SocketService getSocket() {
        return socketSourceProvider.get();
    }

    public final PaymentsService getDispatcher() {
        return prefsProvider.get();
    }

    public final DialogsManager getConnectionService() {
        return connectionServiceProvider.get();
    }

    public final CurrentOrdersService getTertiaryDependency() {
        return repositoryHolder.get();
    }

    public final PromoActionsService getDefaults() {
        return schedulerProvider.get();
    }

    public final PromoRepository getSecondary() {
        return loggerSourceProvider.get();
    }

    public final EntrancesService getFactory() {
        return factoryProvider.get();
    }

    public final AddressService getSettingsSync() {
        return settingsSyncProvider.get();
    }

    public final OptionsService getHapticFeedback() {
        return settingsStoreProvider.get();
    }

    public final AddressHistoryService getMetrics() {
        return stateProvider.get();
    }

    /**
     * Adapts the host's getDeepLinkService to Provider. Each get() queries the host again and does
     * not keep the result.
     */
    public static final class DeepLinkServiceProvider implements Provider<DeepLinkService> {
        public final AppServices services;

        public DeepLinkServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final DeepLinkService get() {
            DeepLinkService sessionConfig = services.getDeepLinkService();
            Checks.checkNotNull(sessionConfig);
            return sessionConfig;
        }
    }

    /**
     * A raw Provider over the host's getDependency. In this class only OrderViewModelFactory
     * receives it, while getViewConfiguration reads the same host method directly.
     */
    public static final class ResultSourceProvider implements Provider {
        public final AppServices services;

        public ResultSourceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            ViewModelDependency resultSource = services.getDependency();
            Checks.checkNotNull(resultSource);
            return resultSource;
        }
    }

    /**
     * Queried on every get(). The PaymentsService and NewOrderService factories receive this
     * provider, not a fixed value.
     */
    public static final class GooglePayServiceProvider implements Provider<GooglePayService> {
        public final AppServices services;

        public GooglePayServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final GooglePayService get() {
            GooglePayService walletService = services.getGooglePay();
            Checks.checkNotNull(walletService);
            return walletService;
        }
    }

    /**
     * Host-backed. Each get() reads getAppInfo again.
     */
    public static final class AppModuleInfoProvider implements Provider {
        public final AppServices services;

        public AppModuleInfoProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            AppModuleInfo appModuleInfo = services.getAppInfo();
            Checks.checkNotNull(appModuleInfo);
            return appModuleInfo;
        }
    }

    /**
     * A raw Provider that returns the host's FirmsService as Object. Callers that need the type
     * must cast it, as inject does.
     */
    public static final class PreferencesServiceProvider implements Provider {
        public final AppServices services;

        public PreferencesServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            FirmsService preferencesService = services.getFirms();
            Checks.checkNotNull(preferencesService);
            return preferencesService;
        }
    }

    /**
     * Wraps the host's getAccount.
     */
    public static final class AccountServiceProvider implements Provider<AccountService> {
        public final AppServices services;

        public AccountServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final AccountService get() {
            AccountService accountService = services.getAccount();
            Checks.checkNotNull(accountService);
            return accountService;
        }
    }

    /**
     * Wraps the host's getSettings, which returns a SettingsService.
     */
    public static final class SettingsServiceProvider implements Provider {
        public final AppServices services;

        public SettingsServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            SettingsService settingsService = services.getSettings();
            Checks.checkNotNull(settingsService);
            return settingsService;
        }
    }
}
