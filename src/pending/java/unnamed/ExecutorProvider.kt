/*
 * Hands out single-thread executors made with ExecutorThreadFactory.INSTANCE, each passed to
 * track() before it is returned, and offers a search for the end of a line in text.
 */
package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ExecutorProvider: ExecutorFactory, ProgressListener, ServiceComponent {
    override fun newExecutor(): ExecutorService {
        val executor = Executors.newSingleThreadExecutor(ExecutorThreadFactory.INSTANCE)
        executor.track()
        return executor
    }

    override fun onProgress(progress: Float) {
    }

    companion object {
        var INSTANCE: ExecutorProvider? = null

        // Index of the next '\n' after startIndex, or the text length if there is none.
        fun findLineEnd(startIndex: Int, text: CharSequence): Int {
            val max = text.length
            // The search starts one past startIndex: in "a\nb", start 0 returns 1 and start 1
            // returns 3, the length.
            for (index in (startIndex + 1) until max) {
                if (text[index] == '\n') {
                    return index
                }
            }
            return text.length
        }
    }
}
