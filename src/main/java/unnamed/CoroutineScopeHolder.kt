/*
 * Holds a coroutine scope that must be assigned before it is first read.
 */
package unnamed
import kotlinx.coroutines.CoroutineScope

internal abstract class CoroutineScopeHolder {
    lateinit var scope: CoroutineScope
}
