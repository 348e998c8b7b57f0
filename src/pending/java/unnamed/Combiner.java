/*
 * Folds an array of resolvers into one CombinedResolver that carries two summary numbers. Each
 * number is the maximum of a per-resolver value chosen by the resolver's type. An empty array
 * gives 3 and 0.
 */
package unnamed;

import java.io.Serializable;

public final class Combiner implements ResolverCombiner, Serializable {
    public static final Combiner INSTANCE = new Combiner();

    public final CombinedResolver combine(Resolver[] resolvers) {
        // The value 3 survives only for an empty array. A non-empty array restarts from 0, so an
        // array of only BasicResolvers yields 2, which is below the empty default.
        int altMode = 3;
        int maxAlternative = 0;
        if (resolvers.length != 0) {
            altMode = 0;
            // The per-type values are 2 for BasicResolver, 3 for StandardResolver and 4 for
            // ExtendedResolver, and any other element, null included, counts as 3. For example,
            // [BasicResolver, ExtendedResolver] gives 4.
            for (Resolver resolver : resolvers) {
                int altValue;
                if (resolver instanceof BasicResolver) {
                    altValue = 2;
                } else if (resolver instanceof StandardResolver) {
                    altValue = 3;
                } else if (resolver instanceof ExtendedResolver) {
                    altValue = 4;
                } else {
                    boolean isResolver = resolver instanceof Resolver;
                    altValue = 3;
                }
                altMode = Math.max(altMode, altValue);
            }
        }
        if (resolvers.length != 0) {
            maxAlternative = 0;
            // Here only StandardResolver and ExtendedResolver count as 1, so the same example
            // yields 1. An array of BasicResolvers or other types yields 0.
            for (Resolver resolver : resolvers) {
                int altValue;
                if (resolver instanceof BasicResolver) {
                    altValue = 0;
                } else if (resolver instanceof StandardResolver) {
                    altValue = 1;
                } else if (resolver instanceof ExtendedResolver) {
                    altValue = 1;
                } else {
                    boolean isResolver = resolver instanceof Resolver;
                    altValue = 0;
                }
                maxAlternative = Math.max(maxAlternative, altValue);
            }
        }
        return new CombinedResolver(resolvers, altMode, maxAlternative);
    }
}
