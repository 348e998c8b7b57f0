/*
 * Abstracts object writes and compare-and-swap at a memory offset, with one shared Java-based and
 * one unsafe-based implementation.
 */
package unnamed;

public abstract class MemoryAccessor {
    public static final JavaMemoryAccessor javaAccessor = new JavaMemoryAccessor();
    public static final UnsafeMemoryAccessor unsafeAccessor = new UnsafeMemoryAccessor();

    public abstract void putObject(long offset, Object object);
    public abstract void compareAndSwapObject(long offset, Object object, Object value);
}
