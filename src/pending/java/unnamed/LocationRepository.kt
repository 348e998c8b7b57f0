/*
 * Declares replayModes plus a Holder whose two loaders are built when Holder is first accessed.
 */
package unnamed

interface LocationRepository {

    object Holder {
        val defaultLoader = kx4()
        val fallbackLoader = lx4()
    }

    fun replayModes(source: qx4<Int>): wj1<ReplayMode>
}
