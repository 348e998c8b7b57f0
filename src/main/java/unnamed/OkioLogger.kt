/*
 * Holds a java.util.logging Logger registered under the name okio.Okio.
 */
package unnamed

import java.util.logging.Logger

internal object OkioLogger {
    @JvmField
    val LOGGER = Logger.getLogger("okio.Okio")
}
