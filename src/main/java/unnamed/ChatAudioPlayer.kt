/*
 * Plays the default notification ringtone through the application context; if no ringtone is
 * returned, nothing plays.
 */
package unnamed

import android.media.RingtoneManager
import com.calrarex.domain.DomainInitializer

/** Plays the device's notification sound for a new chat message. */
class ChatAudioPlayer {
    fun play() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        RingtoneManager.getRingtone(DomainInitializer.application, uri)?.play()
    }
}
