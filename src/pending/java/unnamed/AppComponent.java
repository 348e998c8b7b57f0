package unnamed;

import java.util.LinkedHashMap;

/**
 * Wires the app's dependency graph in the constructor and hands parts of it out through the
 * implemented interfaces. Getters either forward to host or return the value from a provider
 * field.
 */
public final class AppComponent implements HostDependencies, PaymentDependencies, RequestSource, DataSource2, CompositionLocals, Dependencies, CardDataSource, LogDependencies, OptionsDependencies, DataProvider, ScreenStateProvider, AddressDependencies, StateProvider2, ServiceProviders, FavoritesDependencies, ConnectionDependencies, SocketDependencies, DataSourceProvider, HistoryDependencies {
    public final AppServices host;
    public SettingsServiceProvider settingsProvider;
    public AccountServiceProvider clockProvider;
    public Provider<ScrollHost> factoryProvider;
    public Provider<AddressHistoryStore> proxyProvider;
    public Provider<AddressHistoryService> stateProvider;
    public Provider<ItemProvider> authProvider;
    public Provider<FavoriteAddressRepository> authClientProvider;
    public PreferencesServiceProvider preferencesServiceProvider;
    public AppModuleInfoProvider appModuleInfoProvider;
    public Provider<SocketManager> serviceProvider;
    public Provider<RoutesStore> configProvider;
    public Provider<RoutesService> configSourceProvider;
    public Provider<BonusesDataSource> storeProvider;
    public Provider<PaymentStateProvider> sessionStoreProvider;
    public Provider<OrderSoundsPlayer> schemaProvider;
    public Provider<PriceChangedService> networkProvider;
    public Provider<OptionsStore> ticketProvider;
    public Provider<OptionsService> settingsStoreProvider;
    public Provider<SearchNewDriverService> taskProvider;
    public Provider<CurrentOrdersRepository> repositoryProvider;
    public Provider<CurrentOrdersService> repositoryHolder;
    public WalletServiceProvider walletServiceProvider;
    public Provider<PaymentsService> prefsProvider;
    public SettingsWrapper settingsWrapper;
    public Provider<CarClassesStore> hostProvider;
    public Provider<CarClassesService> clientProvider;
    public Provider<PriceEstimator> uiProvider;
    public Provider<PriceCalculator> profileProvider;
    public Provider<PriceRulesStore> priceRulesProvider;
    public OptionsFactory priceRulesFeatureFactory;
    public Provider<AddressService> paramsProvider;
    public Provider<SettingsSync> settingsSyncProvider;
    public Provider<EventTracker> eventTrackerProvider;
    public Provider<LogStore> loggerProvider;
    public Provider<TaskRunner> taskRunnerProvider;
    public Provider<Object> sharedObjectProvider;
    public Provider<SocketStore> socketStoreProvider;
    public Provider<SocketService> socketSourceProvider;
    public Provider<PromoActionsService> schedulerProvider;
    public Provider<PromoRepository> loggerSourceProvider;
    public Provider<DriverListsService> fileStoreProvider;
    public Provider<ConnectionMonitor> connectionMonitorProvider;
    public Provider<ConnectionStore> connectionStoreProvider;
    public Provider<ConnectionService> connectionServiceProvider;
    public Provider<OrderFeature> defaultFeatureProvider;
    public Provider<OrderFeature> priceRulesFeatureProvider;
    public Provider<OrderFeature> optionsFeatureProvider;
    public InstanceProvider appHolder;
    public OrderViewModelFactory providerChain;
    public Provider<androidx.lifecycle.o.b> mapProvider;

    public AppComponent(AppServices host) {
        this.host = host;
        // The settings and account providers are kept in locals as well as fields because the
        // factory on the next line takes them before any other wiring.
        SettingsServiceProvider settingsServiceProvider = settingsProvider = new SettingsServiceProvider(host);
        AccountServiceProvider accountServiceProvider = clockProvider = new AccountServiceProvider(host);
        // Every factory below receives provider fields by value at construction, so a field must
        // be assigned before any factory that takes it. Moving a line above its inputs passes
        // null.
        factoryProvider = ScopedProvider.of(new ScrollHostFactory(settingsServiceProvider, accountServiceProvider));
        // shared factory classes pick what they build by the trailing index
        proxyProvider = ScopedProvider.of(AddressHistoryStoreFactory.InstanceHolder.INSTANCE);
        // The trailing int on shared factory classes such as ServiceFactory, RepositoryFactory,
        // WrapperFactory and CoreServiceFactory selects what they build, so changing it changes
        // the built type.
        stateProvider = ScopedProvider.of(new ServiceFactory(proxyProvider, clockProvider, 1));
        authProvider = ScopedProvider.of(ItemProviderFactory.InstanceHolder.INSTANCE);
        authClientProvider = ScopedProvider.of(new RepositoryFactory(authProvider, clockProvider, 4));
        // The host-backed providers are not wrapped in ScopedProvider.of. Each get() asks host
        // again.
        preferencesServiceProvider = new PreferencesServiceProvider(host);
        appModuleInfoProvider = new AppModuleInfoProvider(host);
        serviceProvider = ScopedProvider.of(new CoreServiceFactory(preferencesServiceProvider, clockProvider, appModuleInfoProvider, 1));
        configProvider = ScopedProvider.of(RoutesStoreFactory.InstanceHolder.INSTANCE);
        configSourceProvider = ScopedProvider.of(new WrapperFactory(configProvider, 3));
        storeProvider = ScopedProvider.of(DefaultBonusesDataSourceFactory.InstanceHolder.INSTANCE);
        sessionStoreProvider = ScopedProvider.of(new RepositoryFactory(storeProvider, clockProvider, 3));
        SoundSourceFactory soundSourceFactory = SoundSourceFactory.InstanceHolder.INSTANCE;
        schemaProvider = ScopedProvider.of(new PlayerFactory(soundSourceFactory, 2));
        networkProvider = ScopedProvider.of(PriceChangedServiceFactory.InstanceHolder.INSTANCE);
        ticketProvider = ScopedProvider.of(OptionsStoreFactory.InstanceHolder.INSTANCE);
        settingsStoreProvider = ScopedProvider.of(new OptionsFactory(ticketProvider, clockProvider, 1));
        taskProvider = ScopedProvider.of(SearchNewDriverServiceFactory.InstanceHolder.INSTANCE);
        // Held here but only wrapped at the end as defaultFeatureProvider.
        DefaultFeatureFactory defaultFeatureFactory = DefaultFeatureFactory.InstanceHolder.INSTANCE;
        repositoryProvider = ScopedProvider.of(new CurrentOrdersRepositoryFactory(serviceProvider, settingsProvider, configSourceProvider, sessionStoreProvider, schemaProvider, networkProvider, settingsStoreProvider, taskProvider));
        repositoryHolder = ScopedProvider.of(new CurrentOrdersServiceFactory(serviceProvider, settingsProvider, clockProvider, repositoryProvider, taskProvider, networkProvider, appModuleInfoProvider));
        walletServiceProvider = new WalletServiceProvider(host);
        prefsProvider = ScopedProvider.of(new PaymentsServiceFactory(sessionStoreProvider, walletServiceProvider, clockProvider));
        // Kept unwrapped because AddressServiceFactory takes it directly, and it is wrapped
        // separately later as optionsFeatureProvider.
        settingsWrapper = new SettingsWrapper(settingsStoreProvider, settingsProvider, 0);
        hostProvider = ScopedProvider.of(CarClassesStoreFactory.InstanceHolder.INSTANCE);
        clientProvider = ScopedProvider.of(new CarClassesServiceFactory(hostProvider, preferencesServiceProvider, settingsStoreProvider, clockProvider));
        uiProvider = ScopedProvider.of(new PriceEstimatorFactory(settingsProvider, repositoryHolder, clockProvider, clientProvider, appModuleInfoProvider));
        profileProvider = ScopedProvider.of(new CoreServiceFactory(uiProvider, clockProvider, settingsProvider, 0));
        priceRulesProvider = ScopedProvider.of(PriceRulesStoreFactory.InstanceHolder.INSTANCE);
        // Same pattern as settingsWrapper: used raw by AddressServiceFactory and wrapped later as
        // priceRulesFeatureProvider.
        priceRulesFeatureFactory = new OptionsFactory(priceRulesProvider, repositoryHolder, 0);
        paramsProvider = ScopedProvider.of(new AddressServiceFactory(repositoryHolder, prefsProvider, walletServiceProvider, clockProvider, settingsProvider, settingsWrapper, preferencesServiceProvider, clientProvider, profileProvider, priceRulesFeatureFactory));
        settingsSyncProvider = ScopedProvider.of(new RepositoryFactory(settingsProvider, serviceProvider, 2));
        eventTrackerProvider = ScopedProvider.of(EventTrackerFactory.InstanceHolder.INSTANCE);
        loggerProvider = ScopedProvider.of(new AccountBoundFactory(clockProvider, 0));
        taskRunnerProvider = ScopedProvider.of(new WrapperFactory(loggerProvider, 1));
        sharedObjectProvider = ScopedProvider.of(SharedObjectFactory.InstanceHolder.INSTANCE);
        socketStoreProvider = ScopedProvider.of(SocketStoreFactory.InstanceHolder.INSTANCE);
        socketSourceProvider = ScopedProvider.of(new WrapperFactory(socketStoreProvider, 2));
        schedulerProvider = ScopedProvider.of(new AccountBoundFactory(clockProvider, 1));
        loggerSourceProvider = ScopedProvider.of(new AccountModuleFactory(clockProvider, 4));
        fileStoreProvider = ScopedProvider.of(DriverListsServiceFactory.InstanceHolder.INSTANCE);
        connectionMonitorProvider = ScopedProvider.of(new ServiceFactory(serviceProvider, clockProvider, 0));
        connectionStoreProvider = ScopedProvider.of(ConnectionStoreFactory.InstanceHolder.INSTANCE);
        connectionServiceProvider = ScopedProvider.of(new ConnectionServiceFactory(clockProvider, repositoryHolder, connectionMonitorProvider, connectionStoreProvider));
        defaultFeatureProvider = ScopedProvider.of(defaultFeatureFactory);
        priceRulesFeatureProvider = ScopedProvider.of(priceRulesFeatureFactory);
        optionsFeatureProvider = ScopedProvider.of(settingsWrapper);
        AddressFlowModelFactory addressFlowModelFactory = new AddressFlowModelFactory(paramsProvider, clientProvider, clockProvider, settingsProvider);
        appHolder = InstanceProvider.create(new AddressFlowModelCreator(addressFlowModelFactory));
        ResultSourceProvider resultSourceProvider = new ResultSourceProvider(host);
        SessionConfigProvider sessionConfigProvider = new SessionConfigProvider(host);
        // Needs nearly every provider above, so it must stay after all of them.
        providerChain = new OrderViewModelFactory(preferencesServiceProvider, clockProvider, settingsProvider, sessionStoreProvider, repositoryHolder, settingsSyncProvider, resultSourceProvider, prefsProvider, paramsProvider, clientProvider, stateProvider, uiProvider, sessionConfigProvider, serviceProvider, schedulerProvider, connectionServiceProvider, eventTrackerProvider);
        // Sized for exactly one entry, the OrderViewModel mapping below.
        LinkedHashMap map = CollectionUtils.newLinkedHashMapWithExpectedSize(1);
        OrderViewModelFactory viewModelFactory = providerChain;
        if (viewModelFactory == null) {
            throw new NullPointerException("provider");
        }
        // OrderViewModel.class is the only key. Any other view model class will not be found in
        // this map.
        map.put(OrderViewModel.class, viewModelFactory);
        ProviderMapFactory providerMapFactory = new ProviderMapFactory<>(map);
        mapProvider = ScopedProvider.of(new WrapperFactory(providerMapFactory, 4));
    }

    @Override
    public final SettingsService getHttpClient() {
        SettingsService settingsService = host.getHttpClient();
        Checks.checkNotNull(settingsService);
        return settingsService;
    }

    @Override
    public final AddressService getSession() {
        return paramsProvider.get();
    }

    @Override
    public final AccountService getSpec() {
        AccountService accountService = host.getSpec();
        Checks.checkNotNull(accountService);
        return accountService;
    }

    @Override
    public final AppModuleInfo getConfig2() {
        AppModuleInfo appModuleInfo = host.getConfig2();
        Checks.checkNotNull(appModuleInfo);
        return appModuleInfo;
    }

    @Override
    public final ResultSource getViewConfiguration() {
        ResultSource resultSource = host.getViewConfiguration();
        Checks.checkNotNull(resultSource);
        return resultSource;
    }

    /**
     * Returns the same provider's value as getTertiaryDependency. Both interfaces share one
     * CurrentOrdersService.
     */
    @Override
    public final CurrentOrdersService getPreferences() {
        return repositoryHolder.get();
    }

    @Override
    public final FavoriteAddressRepository getState() {
        return authClientProvider.get();
    }

    @Override
    public final PaymentStateProvider getScope() {
        return sessionStoreProvider.get();
    }

    @Override
    public final TaskRunner getSecondaryState() {
        return taskRunnerProvider.get();
    }

    @Override
    public final DriverListsService getEvents() {
        return fileStoreProvider.get();
    }

    @Override
    public final EventTracker getEventTracker() {
        return eventTrackerProvider.get();
    }

    @Override
    public final SocketService getSocket() {
        return socketSourceProvider.get();
    }

    @Override
    public final PaymentsService getDispatcher() {
        return prefsProvider.get();
    }

    @Override
    public final ConnectionService getConnectionService() {
        return connectionServiceProvider.get();
    }

    /**
     * Same provider as getPreferences.
     */
    @Override
    public final CurrentOrdersService getTertiaryDependency() {
        return repositoryHolder.get();
    }

    @Override
    public final PromoActionsService getDefaults() {
        return schedulerProvider.get();
    }

    @Override
    public final PromoRepository getSecondary() {
        return loggerSourceProvider.get();
    }

    @Override
    public final ScrollHost getFactory() {
        return factoryProvider.get();
    }

    @Override
    public final SettingsSync getSettingsSync() {
        return settingsSyncProvider.get();
    }

    @Override
    public final OptionsService getHapticFeedback() {
        return settingsStoreProvider.get();
    }

    @Override
    public final AddressHistoryService getMetrics() {
        return stateProvider.get();
    }

    /**
     * Adapts the host's getSessionConfig to Provider. Each get() queries the host again and does
     * not keep the result.
     */
    public static final class SessionConfigProvider implements Provider {
        public final AppServices services;

        public SessionConfigProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            SessionConfig sessionConfig = services.getSessionConfig();
            Checks.checkNotNull(sessionConfig);
            return sessionConfig;
        }
    }

    /**
     * Same host lookup as AppComponent.getViewConfiguration, exposed as a Provider for
     * OrderViewModelFactory.
     */
    public static final class ResultSourceProvider implements Provider {
        public final AppServices services;

        public ResultSourceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            ResultSource resultSource = services.getViewConfiguration();
            Checks.checkNotNull(resultSource);
            return resultSource;
        }
    }

    /**
     * Queried on every get(). The PaymentsService and AddressService factories receive this
     * provider, not a fixed value.
     */
    public static final class WalletServiceProvider implements Provider {
        public final AppServices services;

        public WalletServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            WalletService walletService = services.getWalletService();
            Checks.checkNotNull(walletService);
            return walletService;
        }
    }

    /**
     * Host-backed. Each get() reads getConfig2 again.
     */
    public static final class AppModuleInfoProvider implements Provider {
        public final AppServices services;

        public AppModuleInfoProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            AppModuleInfo appModuleInfo = services.getConfig2();
            Checks.checkNotNull(appModuleInfo);
            return appModuleInfo;
        }
    }

    public static final class PreferencesServiceProvider implements Provider {
        public final AppServices services;

        public PreferencesServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            PreferencesService preferencesService = services.getPreferencesService();
            Checks.checkNotNull(preferencesService);
            return preferencesService;
        }
    }

    /**
     * Wraps the host's getSpec. The field holding it is named clockProvider in AppComponent.
     */
    public static final class AccountServiceProvider implements Provider {
        public final AppServices services;

        public AccountServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            AccountService accountService = services.getSpec();
            Checks.checkNotNull(accountService);
            return accountService;
        }
    }

    /**
     * Wraps the host's getHttpClient, which returns a SettingsService.
     */
    public static final class SettingsServiceProvider implements Provider {
        public final AppServices services;

        public SettingsServiceProvider(AppServices services) {
            this.services = services;
        }

        @Override
        public final Object get() {
            SettingsService settingsService = services.getHttpClient();
            Checks.checkNotNull(settingsService);
            return settingsService;
        }
    }
}
