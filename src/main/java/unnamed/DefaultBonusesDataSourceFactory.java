/*
 * A shared factory whose InstanceHolder keeps one instance. Each get() call creates a new
 * DefaultBonusesDataSource.
 */
package unnamed;

public final class DefaultBonusesDataSourceFactory implements Provider {
    public static final class InstanceHolder {
        public static final DefaultBonusesDataSourceFactory INSTANCE = new DefaultBonusesDataSourceFactory();
    }

    @Override
    public Object get() {
        return new DefaultBonusesDataSource();
    }
}
