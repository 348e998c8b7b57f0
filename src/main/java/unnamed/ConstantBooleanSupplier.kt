/*
 * Zero-argument function that returns the Boolean given at construction on every call.
 */
package unnamed

import kotlin.jvm.internal.Lambda as LambdaBase

class ConstantBooleanSupplier(val value: Boolean) : LambdaBase<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return value
    }
}
