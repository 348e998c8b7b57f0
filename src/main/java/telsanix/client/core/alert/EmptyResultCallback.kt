/*
 * Result callback that does nothing, the default for alerts needing no answer.
 */
package telsanix.client.core.alert

import unnamed.AlertResult

internal object EmptyResultCallback : (AlertResult) -> Unit {
    override fun invoke(result: AlertResult) {}
}
