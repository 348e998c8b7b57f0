/*
 * Opens the system contact picker and returns the chosen contact's content Uri, or null.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContract

class ContactPickContract : ActivityResultContract<Void?, Uri?>() {
    override fun createIntent(context: Context, input: Void?): Intent = Intent(Intent.ACTION_PICK)
        .setType(ContactsContract.Contacts.CONTENT_TYPE)

    /**
     * Any result code other than RESULT_OK gives null, even when an intent came back.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent
        .takeIf { resultCode == Activity.RESULT_OK }
        ?.data
}
