/*
 * Builds one AppComponent at construction and installs it into nineteen feature deps holders. g
 * passes twenty-three provider values to a, cancels each distinct collected entry once, and then
 * resets the same nineteen holders to their Default values.
 */
package unnamed

import java.util.Collections

class AppEnvironment : sp5() {

    /**
     * Reads CoreDepsHolder.deps during construction, so that holder must be set before this class
     * is instantiated.
     */
    val component: AppComponent = AppComponent(CoreDepsHolder.deps)

    init {
        // All nineteen holders share this single component instance.
        OrderDepsHolder.deps = component
        RatingDepsHolder.deps = component
        MapDepsHolder.deps = component
        ProfileDepsHolder.deps = component
        SessionDepsHolder.deps = component
        PaymentDepsHolder.deps = component
        ChatDepsHolder.deps = component
        AddressDepsHolder.deps = component
        TariffDepsHolder.deps = component
        PromoDepsHolder.deps = component
        SettingsDepsHolder.deps = component
        NotificationDepsHolder.deps = component
        HistoryDepsHolder.deps = component
        SupportDepsHolder.deps = component
        AuthDepsHolder.deps = component
        FavoritesDepsHolder.deps = component
        ContactsDepsHolder.deps = component
        OnboardingDepsHolder.deps = component
        ReferralDepsHolder.deps = component
    }

    override fun g() {
        with(component) {
            r72(0).run {
                a(connectionProvider.get())
                a(orderUpdatesProvider.get())
                a(locationUpdatesProvider.get())
                a(driverTrackingProvider.get())
                a(chatMessagesProvider.get())
                a(pushTokenProvider.get())
                a(paymentStatusProvider.get())
                a(tariffUpdatesProvider.get())
                a(addressSearchProvider.get())
                a(mapStateProvider.get())
                a(promoCodesProvider.get())
                a(profileSyncProvider.get())
                a(notificationsProvider.get())
                a(ratingProvider.get())
                a(orderHistoryProvider.get())
                a(settingsSyncProvider.get())
                a(supportTicketsProvider.get())
                a(favoritesSyncProvider.get())
                a(authSessionProvider.get())
                a(analyticsProvider.get())
                a(voiceInputProvider.get())
                a(contactsSyncProvider.get())
                a(routeUpdatesProvider.get())
                // Duplicate contributions are cancelled only once
                val cancellables: Set<Any?> = when {
                    // Empty and single-entry cases skip building a HashSet; with three entries
                    // where two are equal, only two cancels run.
                    a.isEmpty() -> Collections.emptySet()
                    a.size == 1 -> Collections.singleton(a[0])
                    else -> Collections.unmodifiableSet(HashSet(a))
                }
                // Each entry must be a Cancellable; a null or any other type makes the cast throw
                // and stops the loop.
                cancellables.forEach { (it as Cancellable).cancel() }
            }
        }
        // If any cancel threw, these resets are never reached and the holders keep pointing at the
        // component.
        OrderDepsHolder.deps = OrderDeps.Default
        RatingDepsHolder.deps = RatingDeps.Default
        MapDepsHolder.deps = MapDeps.Default
        ProfileDepsHolder.deps = ProfileDeps.Default
        SessionDepsHolder.deps = SessionDeps.Default
        PaymentDepsHolder.deps = PaymentDeps.Default
        ChatDepsHolder.deps = ChatDeps.Default
        AddressDepsHolder.deps = AddressDeps.Default
        TariffDepsHolder.deps = TariffDeps.Default
        PromoDepsHolder.deps = PromoDeps.Default
        SettingsDepsHolder.deps = SettingsDeps.Default
        OnboardingDepsHolder.deps = OnboardingDeps.Default
        NotificationDepsHolder.deps = NotificationDeps.Default
        HistoryDepsHolder.deps = HistoryDeps.Default
        SupportDepsHolder.deps = SupportDeps.Default
        AuthDepsHolder.deps = AuthDeps.Default
        FavoritesDepsHolder.deps = FavoritesDeps.Default
        ContactsDepsHolder.deps = ContactsDeps.Default
        ReferralDepsHolder.deps = ReferralDeps.Default
    }
}
