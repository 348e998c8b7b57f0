/*
 * Lets concurrent callers agree on one result. Each perform call proposes a value, the first value
 * stored by compare-and-set wins, and every caller then passes that stored value to onDecided and
 * returns it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class ConsensusNode<T> : OperationDescriptor() {

    public override val atomicOfSequential: ConsensusNode<*>
        get() = this

    @Volatile
    private var _consensus: Any? = FlingSpec.UNDECIDED


    /**
     * propose runs only while no result is stored. Racing callers may each propose, but only one
     * result sticks.
     */
    override fun perform(any: Any?): Any? {
        var result = peekConsensus()
        if (result === FlingSpec.UNDECIDED) {
            result = decide(propose(any as T))
        }
        onDecided(any as T, result)
        return result
    }

    public abstract fun onDecided(any: T, result: Any?)


    public fun decide(result: Any?): Any? {
        val current = peekConsensus()
        if (current !== FlingSpec.UNDECIDED) {
            return current
        }
        // Only the first proposal is stored; later callers get the stored value.
        if (updater.compareAndSet(this, FlingSpec.UNDECIDED, result)) {
            return result
        } else {
            // The compare-and-set lost because another caller stored its result first, so that
            // stored result is returned instead.
            return _consensus
        }
    }


    public fun peekConsensus(): Any? {
        return _consensus
    }


    public val isDecided: Boolean get() = peekConsensus() !== FlingSpec.UNDECIDED


    public abstract fun propose(any: T): Any?

    public open fun delayNanos(): Long = 0L

    public companion object {
        /**
         * The updater is bound to the _consensus field by its name, so renaming that field breaks
         * it.
         */
        @JvmField
        val updater: AtomicReferenceFieldUpdater<ConsensusNode<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(ConsensusNode::class.java, Any::class.java, "_consensus")
    }
}
