package unnamed;

/**
 * Supplies a value on each get(); what the component's provider fields and factories implement.
 */
public interface Provider<T> extends javax.inject.Provider<T> {
}
