package unnamed

import android.content.Intent
import androidx.activity.ComponentActivity
import java.io.Serializable

abstract class s3<I, O> {
    abstract fun a(context: ComponentActivity, input: I): Intent

    /**
     * Returns no result by default.
     */
    open fun b(context: ComponentActivity, input: I): a<O>? {
        // A null result means no value is available here, so the caller must go through a.
        return null
    }

    abstract fun c(intent: Intent?, resultCode: Int): O

    /**
     * Holds a single result value.
     */
    class a<T>(value: Serializable?) {
        /**
         * The cast is unchecked; a value of the wrong type fails only where a is used as T.
         */
        @Suppress("UNCHECKED_CAST")
        val a: T = value as T
    }
}
