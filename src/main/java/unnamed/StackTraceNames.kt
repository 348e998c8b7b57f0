package unnamed

object StackTraceNames {
    @JvmField
    val stackTraceFlag: Int = 0

    // Class names resolved at load time, falling back to fixed names when the lookup fails.
    private val baseContinuationImplClassName: String? = try {
        Class.forName("qn").canonicalName
    } catch (e: Throwable) {
        "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
    }

    /**
     * Falls back to the fixed name if reading this class's name fails.
     */
    private val stackTraceRecoveryClassName: String? = try {
        StackTraceNames::class.java.canonicalName
    } catch (e: Throwable) {
        "kotlinx.coroutines.internal.StackTraceRecoveryKt"
    }
}
