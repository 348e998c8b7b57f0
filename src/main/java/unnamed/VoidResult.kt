package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A fragment result that carries nothing: its presence under the key is the message. */
@Parcelize
object VoidResult : Parcelable

/** The fragment result a screen sends when it is closed without finishing its job. */
@Parcelize
object CloseResult : Parcelable
