/*
 * Writes an animated GIF's raw decoder bytes straight to a file as source data, and hands out a
 * single-thread executor registered through trackExecutor. Its static helpers are separate: one
 * cuts polylines into segments around their split points, and two build debug labels from identity
 * hashes. No state is kept between calls.
 */
package unnamed

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation

public class GifDrawableEncoder : ResourceEncoder<GifDrawable>, LazyProvider {
    override fun encode(data: Resource<GifDrawable>, file: File?, options: Options?): Boolean {
        val drawable = data.get()
        var written = false
        try {
            // A read-only view is written, so the position and limit of the decoder's own buffer
            // stay untouched.
            ByteBufferUtil.toFile(drawable.state.frameLoader.gifDecoder.data.asReadOnlyBuffer(), file)
            written = true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            written = false
        }
        return written
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy? {
        // SOURCE marks the cached bytes as the original, untransformed GIF data.
        return EncodeStrategy.SOURCE
    }

    override fun zza(): Any {
        val service: ExecutorService = Executors.newSingleThreadExecutor(WorkerThreadFactory.INSTANCE)
        trackExecutor(service)
        return service
    }

    companion object {
        /**
         * Forces splits on the first and last vertices, then walks split points in the map's
         * iteration order, emitting per split a back segment toward the previous vertex or split
         * and a forward one toward the next vertex or a same-edge split. Example, vertices 0..2
         * with only the forced splits: the split on vertex 0 gives just a forward segment to
         * vertex 1, and the split on vertex 2 gives just a back segment to vertex 1.
         */
        @JvmStatic
        fun splitIntoSegments(polylines: Iterator<*>): ArrayList<Segment> {
            val list = ArrayList<Segment>()
            while (polylines.hasNext()) {
                val polyline = polylines.next() as Polyline
                val splits = polyline.splits
                val vertices = (splits.owner as Polyline).vertices
                val last = vertices.size - 1
                splits.addSplit(vertices[0], 0, 0.0)
                splits.addSplit((splits.owner as Polyline).vertices[last], last, 0.0)
                val points = (splits.points as Map<*, *>).values.iterator()
                // An empty points map yields no segments for that polyline.
                if (!points.hasNext()) {
                    continue
                }
                var current = points.next() as SplitPoint?
                var previous: SplitPoint? = null
                while (true) {
                    val next = if (points.hasNext()) points.next() as SplitPoint? else null
                    if (current != null) {
                        var startIndex = current.index
                        // a split lying on a vertex starts one vertex earlier; on the first vertex there is nothing before it
                        var hasSegmentBefore = true
                        if (current.fraction == 0.0) {
                            if (startIndex == 0) {
                                hasSegmentBefore = false
                            } else {
                                startIndex--
                            }
                        }
                        if (hasSegmentBefore) {
                            var from = polyline.vertices[startIndex]
                            // A previous split on or past startIndex is closer than that vertex,
                            // so the back segment starts there.
                            if (previous != null && previous.index >= startIndex) {
                                from = previous.point
                            }
                            val bounds = SegmentBounds(polyline.config)
                            (bounds.axes as Array<AxisRange>)[0].reset()
                            (bounds.axes as Array<AxisRange>)[1].reset()
                            list.add(Segment(polyline, current.point, from, bounds))
                        }
                        val index = current.index
                        val nextIndex = index + 1
                        val allVertices = polyline.vertices
                        if (nextIndex < allVertices.size || next != null) {
                            var to = allVertices[nextIndex]
                            // A next split on the same edge shortens the forward segment to end at
                            // that split.
                            if (next != null && next.index == index) {
                                to = next.point
                            }
                            list.add(Segment(polyline, current.point, to, SegmentBounds(polyline.config)))
                        }
                    }
                    // The walk ends after the last split, once next has come back null.
                    if (current == null) {
                        break
                    }
                    previous = current
                    current = next
                }
            }
            return list
        }

        @JvmStatic
        fun hexAddress(value: Any?): String = Integer.toHexString(System.identityHashCode(value))

        /**
         * ResumableContinuation formats itself; others give toString plus identity hash, falling
         * back to class name if toString throws.
         */
        @JvmStatic
        fun toDebugString(continuation: Continuation<*>): String =
            if (continuation is ResumableContinuation) {
                continuation.toString()
            } else {
                runCatching { "$continuation@${hexAddress(continuation)}" }
                    .getOrElse { "${continuation.javaClass.name}@${hexAddress(continuation)}" }
            }
    }
}
