package unnamed

abstract class JobNode : LinkedNode(), Disposable, IncompleteState {
	lateinit var job: BaseJob

	override val list: NodeList? get() = null
	override val isActive: Boolean get() = true

	override fun dispose() {
		val job = this.job
		// Loops until this node is detached or the job's state has moved away from it; each pass
		// re-reads the current state.
		while (true) {
			val state = job.state
			if (state !is JobNode) {
				// the job keeps its nodes in a list: unlink this node from it
				if (state is IncompleteState && state.list != null) {
					remove()
				}
				return
			}
			// Another node is the job's state, so this node is not attached there.
			if (state !== this) return
			// this node is the job's only state: reset the job to the empty active state
			val updater = BaseJob.stateUpdater
			val emptyState = JobStates.EMPTY_ACTIVE
			var replaced = false
			while (true) {
				if (updater.compareAndSet(job, state, emptyState)) {
					replaced = true
					break
				}
				// A failed compare-and-set is retried only while the state is still this node;
				// otherwise the outer loop re-reads.
				if (updater.get(job) !== state) {
					break
				}
			}
			if (replaced) return
		}
	}

	override fun toString(): String = "${javaClass.simpleName}@${AddressFormat.hex(this)}[job@${AddressFormat.hex(job)}]"
}
