/*
 * INSTANCE sits in a nested holder class, which the JVM initializes on first access, so the shared
 * factory is created only when first asked for. get() keeps no state.
 */
package unnamed;

import telsanix.client.domain.current_orders.internal.price_changed_notification.PriceChangedNotificationServiceImpl;

public final class PriceChangedServiceFactory implements Provider {
    public static final class InstanceHolder {
        public static final PriceChangedServiceFactory INSTANCE = new PriceChangedServiceFactory();
    }

    /**
     * Single shared factory. Each get() builds a new PriceChangedNotificationServiceImpl.
     */
    @Override
    public Object get() {
        return new PriceChangedNotificationServiceImpl();
    }
}
