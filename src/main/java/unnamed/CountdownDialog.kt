/*
 * Contract for a countdown dialog that reports total and remaining time with progress, and can be
 * started and dismissed.
 */
package unnamed

interface CountdownDialog {
  fun updateProgress(
    total: Long,
    remaining: Long,
    progress: Float
  )

  fun getRemaining(): Long
  fun start()
  fun dismiss()
}
