/*
 * Wraps a single final qe3 value as a z56.
 */
package unnamed;

public final class ValueWrapper extends z56 {
    public final qe3 value;

    public ValueWrapper(qe3 value) {
        this.value = value;
    }
}
