package unnamed

import android.animation.ValueAnimator
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.parcelize.Parcelize

/** The dispatchers background work runs on. */
object CoroutineDispatchers {
    val background = Dispatchers.IO
}

/** A fragment result that carries no value: only that something happened. */
@Parcelize
class VoidResultEvent : Parcelable

object CommonUtils {
    /** Posts a result with no value under key (a VoidResultEvent under the same key). */
    fun sendFragmentResultBundle(fragment: Fragment, key: String) {
        fragment.setFragmentResult(key, bundleOf(key to VoidResultEvent()))
    }

    fun toFloatOrZero(value: Float?): Float = value.toFloatOrZero()
}

/** Why the firm or the app refused a new promo code, as the user reads it. */
object ErrorUtils {
    fun getMessage(error: Any): String = when (error) {
        PromoActionsService.ChangeCodeError.InvalidLength -> text("promoCodeInvalidLength")
        PromoActionsService.ChangeCodeError.InvalidCharacters -> text("promoCodeInvalidCharacters")
        PromoActionsService.ChangeCodeError.SameCode -> text("promoCodeSame")
        is PromoActionsService.ChangeCodeError.Failed -> error.message.ifEmpty { text("promoCodeTaken") }
        else -> Localization2.getString("core", "somethingWentWrong")
    }

    private fun text(key: String) = Localization2.getString("promo-actions", key)
}

/** Runs block once flow has a collector. */
suspend fun whenSubscribed(flow: MutableSharedFlow<*>, block: suspend () -> Unit) {
    flow.subscriptionCount.first { it > 0 }
    block()
}

/** Sets the view's bottom padding to the animator's current value (an Int). */
fun View.updateParentOffset(animator: ValueAnimator) {
    setPadding(paddingLeft, paddingTop, paddingRight, animator.animatedValue as Int)
}
