/*
 * A continuous task that runs the action on each runOnce call and returns -1.
 */
package unnamed

class RepeatingJob(private val action: () -> Unit, name: String) : Task(name = name, isContinuous = true) { override fun runOnce(): Long { action(); return -1 } }
