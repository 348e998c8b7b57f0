/*
 * Wraps one Delegate, checked with Preconditions.checkNotNull before it is stored.
 */
package unnamed;

public final class DelegateHolder {
    public final Delegate value;

    public DelegateHolder(Delegate delegate) {
        Preconditions.checkNotNull(delegate);
        this.value = delegate;
    }
}
