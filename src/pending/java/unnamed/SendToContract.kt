/*
 * Launches an ACTION_SENDTO intent for the given URI and reports true only when the result code is
 * RESULT_OK.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity

class SendToContract : ActivityResultContract<Uri, Boolean>() {
    override fun createIntent(context: ComponentActivity, input: Uri) =
        Intent(Intent.ACTION_SENDTO, input)

    override fun parseResult(intent: Intent?, resultCode: Int) =
        resultCode == ComponentActivity.RESULT_OK
}
