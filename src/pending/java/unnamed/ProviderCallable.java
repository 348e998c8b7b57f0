/*
 * Defers building a provider: each call wraps a new NamedProvider over the stored source and name
 * in a new ProviderResult.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ProviderCallable implements Callable {

    public final ProviderSource source;
    public final String name;

    public ProviderCallable(ProviderSource providerSource, String str) {
        this.source = providerSource;
        this.name = str;
    }

    @Override
    public final Object call() {
        ProviderSource supplier = this.source;
        String nameKey = this.name;
        NamedProvider provider = new NamedProvider(supplier, nameKey);
        return new ProviderResult(provider);
    }
}
