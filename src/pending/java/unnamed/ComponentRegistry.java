/*
 * Holds one shared registry configuration, built once when the class loads, mapping three key
 * classes to their default singleton components and using the default settings.
 */
package unnamed;

import java.util.HashMap;

public abstract class ComponentRegistry {
    public static final RegistryConfig REGISTRY;

    public abstract Component getComponent();

    static {
        HashMap componentKeysToDefaultComponents = new HashMap();
        HashMap componentKeysToBindingKeysToRequestBindings = new HashMap();
        DefaultSettings defaultSettings = RegistryConfig.Defaults.SETTINGS;
        componentKeysToDefaultComponents.put(ComponentRegistry.class, EmptyRegistration.INSTANCE);
        componentKeysToBindingKeysToRequestBindings.remove(ComponentRegistry.class);
        componentKeysToDefaultComponents.put(Component.class, ClassProcessor.INSTANCE);
        componentKeysToBindingKeysToRequestBindings.remove(Component.class);
        componentKeysToDefaultComponents.put(Marker2.class, ClassValidator.INSTANCE);
        componentKeysToBindingKeysToRequestBindings.remove(Marker2.class);
        // The registry receives copies of both maps, so the locals here cannot change it
        // afterwards.
        REGISTRY = new RegistryConfig(new HashMap(componentKeysToDefaultComponents), new HashMap(componentKeysToBindingKeysToRequestBindings), defaultSettings);
    }
}
