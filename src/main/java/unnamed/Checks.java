/*
 * Guards a component method's result against null, failing at once with a NullPointerException
 * whose message names that rule.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    /**
     * Returns reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return reference;
    }
}
