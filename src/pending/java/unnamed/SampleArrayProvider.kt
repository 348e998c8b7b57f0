/*
 * A sample provider that can also build an optional array of BuilderScope slots.
 */
package unnamed

interface SampleArrayProvider : SampleProvider {
    override fun valueAt(current: Int): Float

    fun createSlots(sampleCount: Int, waveformResolution: Long): Array<BuilderScope>?
}
