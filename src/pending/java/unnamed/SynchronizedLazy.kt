/*
 * Lazy value computed at most once across threads, using double-checked locking on the instance
 * itself.
 */
package unnamed

import java.io.Serializable

class SynchronizedLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile var _value: Any? = UninitializedValue
    val lock: Any = this

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override val value: T
        get() {
            // The fast path reads the volatile field without taking the lock once a value has been
            // published.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // The field is checked again under the lock because another thread may have stored
                // the value while this one waited.
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Clearing the initializer after the value is stored lets whatever it captured
                    // be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
