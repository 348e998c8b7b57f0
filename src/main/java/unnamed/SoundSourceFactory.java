/*
 * Provider held as one InstanceHolder.INSTANCE; get builds nothing and returns whatever
 * CarStatusListener.Default holds, so all callers share that listener.
 */
package unnamed;

public final class SoundSourceFactory implements Provider {
    public static final class InstanceHolder {
        public static final SoundSourceFactory INSTANCE = new SoundSourceFactory();
    }

    /**
     * The app's car status listener: CarStatusListener.Default, which plays the sounds.
     */
    @Override
    public Object get() {
        return CarStatusListener.Default;
    }
}
