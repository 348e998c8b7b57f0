/*
 * Holds default stroke style values; of the properties shown, only a change of color notifies the
 * attached listener.
 */
package unnamed

abstract class BaseStrokeStyle : StrokeStyle {

    var listener: StyleChangeListener? = null

    override var width: Int = 0

    override var points: List<Point> = emptyList()

    override var color: String = "#FF33AA"
        set(value) {
            // The new color is stored before the listener is called, so it reads the updated
            // value; with no listener nothing is sent.
            field = value
            listener?.onStyleChanged(this)
        }

    /**
     * Unlike the other properties, join is not an override of StrokeStyle.
     */
    var join = StrokeStyle.Join.Bevel

    override var cap: StrokeStyle.Cap = StrokeStyle.Cap.None

    override var decorations: List<StrokeStyle.Decoration> = emptyList()


    interface StyleChangeListener {
        fun onStyleChanged(style: StrokeStyle)
        fun onStyleReset(style: StrokeStyle)
        fun onVertexAdded(vertex: Vertex)
        fun onStyleDetached(style: StrokeStyle)
    }
}
