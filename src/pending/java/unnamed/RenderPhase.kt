/*
 * Pipeline whose five shared phase markers are passed to PhasedPipeline in the order Before,
 * State, Transform, Render, Send. isEnabled simply reports the flag given at construction.
 */
package unnamed

class RenderPhase(@JvmField val enabled: Boolean) :
    PhasedPipeline<Any, CallContext>(BEFORE, STATE, TRANSFORM, RENDER, SEND) {

    // Always fails with a NullPointerException before the pipeline is built
    constructor() : this(throw NullPointerException())

    override fun isEnabled(): Boolean = enabled

    companion object {
        @JvmField
        val BEFORE = PhaseMarker("Before")

        @JvmField
        val STATE = PhaseMarker("State")

        @JvmField
        val TRANSFORM = PhaseMarker("Transform")

        @JvmField
        val RENDER = PhaseMarker("Render")

        @JvmField
        val SEND = PhaseMarker("Send")
    }
}
