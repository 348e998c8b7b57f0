/*
 * Recreates an exception of the same class with a new cause, using a factory that reflection
 * builds from a public constructor and caches per class. A CopyableThrowable copies itself
 * instead, and a class whose instance-field count differs from Throwable's is never copied. The
 * cache is a WeakHashMap guarded by a read-write lock, so lookups can run in parallel while writes
 * are exclusive.
 */
package unnamed

import java.lang.reflect.Modifier
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

private val lock = ReentrantReadWriteLock()

private val exceptionCtorCache = WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable?>()

/**
 * Baseline instance-field count for Throwable's hierarchy, or -1 if reflection fails.
 */
private val EXCEPTION_CTOR_MASK: Int = Throwable::class.java.countInstanceFields(-1)

/**
 * Sums non-static declared fields over the class and all its superclasses, returning defaultValue
 * if reflection throws; the defaults of -1 and 0 make any failure a mismatch, so nothing is
 * copied.
 */
private fun Class<*>.countInstanceFields(defaultValue: Int): Int {
    ReflectionFactory.kotlinClassOf(this)
    return runCatching {
        var count = 0
        var clazz: Class<*>? = this
        do {
            count += clazz!!.declaredFields.count { !Modifier.isStatic(it.modifiers) }
            clazz = clazz.superclass
        } while (clazz != null)
        count
    }.getOrDefault(defaultValue)
}

@Suppress("UNCHECKED_CAST")
internal fun <E : Throwable> E.createException(cause: Throwable): E? {
    if (this is CopyableThrowable<*>) return runCatching { createCopy() }.getOrNull() as E?

    lock.read {
        exceptionCtorCache[this@createException.javaClass]
    }?.let {
        return it(cause) as E?
    }

    // Exceptions that declare their own instance fields are not copied
    if (EXCEPTION_CTOR_MASK != this.javaClass.countInstanceFields(0)) {
        lock.write {
            exceptionCtorCache.put(this@createException.javaClass, NullCauseMapper)
        }
        return null
    }

    // Constructors with the most parameters come first, so (String, Throwable) beats one-argument
    // and no-argument shapes; the first supported shape becomes the factory.
    val validCtor: ((Throwable) -> Throwable?)? = this.javaClass.constructors.sortedByDescending { it.parameterTypes.size }.firstNotNullOfOrNull {
        when (it.parameterTypes.size) {
            0 -> NoArgExceptionCtor(it)
            1 -> when (it.parameterTypes[0]) {
                String::class.java -> MessageExceptionCtor(it)
                Throwable::class.java -> CauseExceptionCtor(it)
                else -> null
            }

            2 -> if (it.parameterTypes[0] == String::class.java && it.parameterTypes[1] == Throwable::class.java) MessageCauseExceptionCtor(it) else null
            else -> null
        }
    }

    lock.write {
        // Caching NullCauseMapperAlt stops later calls from scanning constructors again for this
        // class.
        exceptionCtorCache.put(this@createException.javaClass, validCtor ?: NullCauseMapperAlt)
    }

    return validCtor?.invoke(cause) as E?
}
