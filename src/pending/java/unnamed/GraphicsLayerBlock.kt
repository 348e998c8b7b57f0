/*
 * When invoked with PlaybackControls, writes its five stored values onto them in a fixed order.
 */
package unnamed

//graphics layer block
class GraphicsLayerBlock(
    val elevation: Float,
    val shape: Shape,
    val clip: Boolean,
    val ambientColor: Long,
    val spotColor: Long,
) : (PlaybackControls) -> Unit {
    override fun invoke(controls: PlaybackControls) {
        // Only elevation is converted through toPx; the other four are passed on unchanged.
        controls.setStrength(strength = controls.toPx(elevation))
        controls.listener(listener = shape)
        controls.looping(clip)
        controls.seekTo(ambientColor)
        controls.startTime(spotColor)
    }
}
