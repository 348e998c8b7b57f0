/*
 * Contract: prepare maps a TextLayoutInput synchronously, and intercept handles one in a
 * suspending call.
 */
package unnamed

internal interface RequestInterceptor {

    fun prepare(input: TextLayoutInput): TextLayoutInput

    suspend fun intercept(input: TextLayoutInput)
}
