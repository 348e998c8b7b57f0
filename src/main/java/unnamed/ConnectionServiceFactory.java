/*
 * A provider that assembles the chat dialogs manager from four other providers, asking each of
 * them on every get(). The casts fix what each provider must return; one that returns another type
 * fails with ClassCastException at get().
 */
package unnamed;

public final class ConnectionServiceFactory implements Provider {
    public final Provider accountServiceProvider;
    public final Provider currentOrdersServiceProvider;
    public final Provider repositoryProvider;
    public final Provider chatAudioPlayerProvider;

    public ConnectionServiceFactory(Provider accountServiceProvider, Provider currentOrdersServiceProvider, Provider repositoryProvider, Provider chatAudioPlayerProvider) {
        this.accountServiceProvider = accountServiceProvider;
        this.currentOrdersServiceProvider = currentOrdersServiceProvider;
        this.repositoryProvider = repositoryProvider;
        this.chatAudioPlayerProvider = chatAudioPlayerProvider;
    }

    /**
     * The chat dialogs manager of the account's current orders over the message repository.
     */
    @Override
    public final Object get() {
        // Arguments follow the manager's constructor order: account, current orders, repository,
        // audio player.
        return new TelsaNixClientChatDialogsManager((AccountService) accountServiceProvider.get(), (CurrentOrdersService) currentOrdersServiceProvider.get(), (DialogMessageRepository) repositoryProvider.get(), (ChatAudioPlayer) chatAudioPlayerProvider.get());
    }
}
