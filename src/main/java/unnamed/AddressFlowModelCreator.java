/*
 * Wraps the factory so the component can hand out one object that carries its four providers.
 */
package unnamed;

/**
 * The creator the component hands out for the address flow's model, over its factory.
 */
public final class AddressFlowModelCreator {
    public final AddressFlowModelFactory factory;

    public AddressFlowModelCreator(AddressFlowModelFactory factory) {
        this.factory = factory;
    }
}
