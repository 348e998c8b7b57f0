/*
 * A stateless provider of chat audio players; InstanceHolder creates the shared factory on first
 * access, and sharing the factory shares no players.
 */
package unnamed;

/**
 * Every get() call returns a new ChatAudioPlayer.
 */
public final class ConnectionStoreFactory implements Provider {

    @Override
    public final Object get() {
        return new ChatAudioPlayer();
    }

    public static final class InstanceHolder {
        /**
         * Holds the single shared factory instance.
         */
        public static final ConnectionStoreFactory INSTANCE = new ConnectionStoreFactory();
    }
}
