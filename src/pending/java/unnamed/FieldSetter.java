/*
 * Stores a target and a value, and assigns the value to the target's field a only when run
 * executes.
 */
package unnamed;

public final class FieldSetter implements Runnable {
    public final p3.a target;
    public final Object value;

    public FieldSetter(p3.a target, Object value) {
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        p3.a holder = this.target;
        Object newValue = this.value;
        holder.a = newValue;
    }
}
