/*
 * A provider that switches on the id fixed at construction. Only id 2 builds anything, a new
 * player on each get(). Any other id is accepted by the constructor and throws an AssertionError
 * carrying the id when get() runs.
 */
package unnamed;

import telsanix.client.domain.current_orders.internal.sounds.OrderSoundsPlayerImpl;

public final class PlayerFactory implements Provider {
    public final Provider provider;
    public final int id;

    public PlayerFactory(Provider provider, int id) {
        this.provider = provider;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 2 the order sounds player over the CarStatusListener
     * of provider.
     */
    @Override
    public Object get() {
        switch (id) {
            case 2:
                return new OrderSoundsPlayerImpl((CarStatusListener) provider.get());
            default:
                throw new AssertionError(id);
        }
    }
}
