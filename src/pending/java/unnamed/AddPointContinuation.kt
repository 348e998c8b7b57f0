/*
 * Holds the suspended state of CurrentOrdersServiceImpl.addPoint between suspensions. The fields
 * keep the service, order, point, refresh flag and last result across resumes, and label records
 * which resume point addPoint continues from.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.GeoPoint

@DebugMetadata(
    className = "telsanix.client.domain.current_orders.internal.CurrentOrdersServiceImpl",
    sourceFile = "CurrentOrdersServiceImpl.kt",
    lineNumbers = [109, 111],
    methodName = "addPoint"
)
class AddPointContinuation(
    val outer: CurrentOrdersServiceImpl,
    completion: Continuation<*>?
) :
    ContinuationImpl(
        completion as Continuation<Any?>?
    ) {
    var service: CurrentOrdersServiceImpl? = null
    var order: Order? = null
    var point: GeoPoint? = null
    var needsRefresh: Boolean = false
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        // On resume, sets the sign bit of label, then re-enters addPoint with null as its first
        // argument and this continuation as the second.
        this.label = this.label.or(Int.MIN_VALUE)
        return outer.addPoint(
            null, this
        )
    }
}
