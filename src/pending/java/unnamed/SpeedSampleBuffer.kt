/*
 * Estimates a two-axis velocity from up to 20 timestamped positions held in a ring buffer. add
 * moves head before writing, so head indexes the newest sample and head+1 the oldest slot.
 * filterEnabled selects one of two paths in estimate. The accumulating path walks from oldest to
 * newest and resets at old samples. The least-squares path walks from newest back and stops at the
 * first gap. Both use only samples within 100 ms of the newest.
 */
package unnamed

import kotlin.math.abs

class SpeedSampleBuffer {
    /**
     * Slots stay null until written, and estimate treats a null slot as empty.
     */
    val samples = arrayOfNulls<PointAtTime>(HISTORY_SIZE)
    var head = 0
    val filterEnabled = true

    /**
     * Stores a position sample in the ring buffer, overwriting the oldest one.
     *
     * @param time The timestamp of the sample, in milliseconds.
     */
    fun add(time: Long, position: Long) {
        // Starting from head 0, the first add writes slot 1. The twentieth add writes slot 0, and
        // the twenty-first overwrites slot 1.
        head = (head + 1) % HISTORY_SIZE
        val i = head
        // PointAtTime takes the position first and the time second.
        samples[i] = PointAtTime(position, time)
    }

    /**
     * Estimates the velocity from the buffered samples.
     *
     * With filtering enabled the samples are accumulated one after another; otherwise a
     * least squares regression fits a line on the position / time plot for x and y separately.
     *
     * @return The packed estimated velocity.
     */
    fun estimate(): Long {
        if (this.filterEnabled) {
            // An empty newest slot means no samples at all, so zero velocity is returned.
            val newest = samples[head] ?: return ViewBindings.packVelocity(0.0f, 0.0f)
            // The loop increments before reading, so the first slot visited is head+1. It stops
            // after revisiting head, the newest sample, or after counting 20 samples.
            var index = head
            var xLast = Long.MAX_VALUE
            var yLast = Long.MAX_VALUE
            var previousX = Float.NaN
            var xSum = 0.0f
            var firstX = true
            var previousY = Float.NaN
            var ySum = 0.0f
            var count = 0
            var firstY = true

            do {
                // Walk the buffer from the oldest entry towards the newest
                index = (index + 1) % HISTORY_SIZE
                val sample = samples[index]
                if (sample != null) {
                    // Age relative to the newest sample; samples older than 100 ms are skipped and
                    // not counted.
                    val dtDiff: Long = newest.time - sample.time
                    val dtDiffAbs: Long = abs(sample.time - newest.time)

                    if (dtDiff <= HORIZON_MS) {
                        // This compares against the newest sample, not the previous one. With ages
                        // 90, 60, 30, 10 and 0 ms, the 90 and 60 samples each reset the sums. The
                        // 60 sample then becomes the starting point, so velocities come from pairs
                        // 60–30, 30–10 and 10–0.
                        if (dtDiffAbs > ASSUME_POINTER_MOVE_STOPPED_TIME_MS) {
                            xLast = Long.MAX_VALUE
                            yLast = Long.MAX_VALUE
                            previousX = Float.NaN
                            xSum = 0.0f
                            firstX = true
                            previousY = Float.NaN
                            ySum = 0.0f
                            firstY = true
                        }

                        // Times are negative ages, so the newest sample sits at 0.
                        val time = -dtDiff

                        val x = PackedOffset.x(sample.point)
                        if (xLast != Long.MAX_VALUE && !previousX.isNaN()) {
                            // Equal timestamps skip the update, but previousX still takes the new
                            // position at the end of the iteration.
                            if (time != xLast) {
                                val xPrev = StateFlows.toVelocity(xSum)
                                // Dividing by the millisecond gap times 0.001 gives position units
                                // per second.
                                val xVelocity = (x - previousX) / ((time - xLast) * 0.001f)
                                xSum += abs(xVelocity) * (xVelocity - xPrev)
                                // Only the first increment after a reset is halved.
                                if (firstX) {
                                    xSum *= 0.5f
                                    firstX = false
                                }
                                xLast = time
                            }
                        } else {
                            xLast = time
                        }

                        val y = PackedOffset.y(sample.point)
                        if (yLast != Long.MAX_VALUE && !previousY.isNaN()) {
                            if (time != yLast) {
                                val yPrev = StateFlows.toVelocity(ySum)
                                val yVelocity = (y - previousY) / ((time - yLast) * 0.001f)
                                ySum = abs(yVelocity) * (yVelocity - yPrev) + ySum
                                if (firstY) {
                                    ySum *= 0.5f
                                    firstY = false
                                }
                                yLast = time
                            }
                        } else {
                            yLast = time
                        }

                        count++
                        previousY = y
                        previousX = x
                    }
                }
            } while (index != head && count < HISTORY_SIZE)

            // count includes samples that triggered resets, so three counted samples can still
            // rest on fewer velocity pairs.
            return if (count < 3) {
                ViewBindings.packVelocity(0.0f, 0.0f)
            } else {
                ViewBindings.packVelocity(StateFlows.toVelocity(xSum), StateFlows.toVelocity(ySum))
            }
        }

        val samplesX: MutableList<Float> = ArrayList()
        val samplesY: MutableList<Float> = ArrayList()
        val wrappedTimes: MutableList<Float> = ArrayList()

        // This path starts at the newest sample and steps backward.
        var index = head
        val first = samples[index]
        val estimateVelocity: VelocityEstimate

        if (first != null) {
            var previous: PointAtTime = first
            var count = 0
            while (true) {
                val sample = samples[index] ?: break

                // age is measured from the newest sample, and gap from the sample visited just
                // before. Because previous starts as first, the first gap is 0.
                val age = (first.time - sample.time).toFloat()
                val gap = abs(sample.time - previous.time).toFloat()
                // Stops at the first sample older than 100 ms or more than 40 ms away from its
                // neighbour, so nothing beyond a pause is used.
                if (age > HORIZON_MS.toFloat() || gap > ASSUME_POINTER_MOVE_STOPPED_TIME_MS.toFloat()) {
                    break
                }
                val point = sample.point
                samplesX.add(PackedOffset.x(point))
                samplesY.add(PackedOffset.y(point))
                // Stored as negative ages, so the fitted line is centred on the newest sample at
                // time 0.
                wrappedTimes.add(-age)

                // Step back to the previous entry in the buffer
                if (index == 0) {
                    // Wraps from slot 0 to slot 19.
                    index = HISTORY_SIZE
                }
                index--

                count++

                if (count >= HISTORY_SIZE) {
                    previous = sample
                    break
                }
                previous = sample
            }
            // With fewer than three samples, no fit is made and the velocity is zero.
            estimateVelocity = if (count >= 3) {
                try {
                    val fitX = StateFlows.leastSquares(wrappedTimes, samplesX)
                    val fitY = StateFlows.leastSquares(wrappedTimes, samplesY)
                    val xVelocity: Float = (fitX.coefficients[1] as Number).toFloat()
                    val yVelocity: Float = (fitY.coefficients[1] as Number).toFloat()
                    // Slopes are per millisecond, the velocity is per second
                    val scale = 1000f
                    VelocityEstimate(
                        ViewBinder.packOffset(xVelocity * scale, yVelocity * scale),
                        fitX.confidence * fitY.confidence,
                        first.time - previous.time,
                        PackedOffset.minus(first.point, previous.point)
                    )
                } catch (e: IllegalArgumentException) {
                    // A fit that rejects its input yields VelocityEstimate.NONE.
                    VelocityEstimate.NONE
                }
            } else {
                VelocityEstimate(
                    PackedOffset.ZERO,
                    1.0f,
                    first.time - previous.time,
                    PackedOffset.minus(first.point, previous.point)
                )
            }
        } else {
            estimateVelocity = VelocityEstimate.NONE
        }

        // Only the velocity is returned; confidence, duration and displacement are dropped.
        val velocity = estimateVelocity.velocity

        return ViewBindings.packVelocity(
            PackedOffset.x(velocity),
            PackedOffset.y(velocity)
        )
    }

    companion object {
        private const val HISTORY_SIZE = 20

        /**
         * Samples older than this relative to the newest are ignored by both paths.
         */
        private const val HORIZON_MS = 100L

        /**
         * A time distance above this is treated as a pause in movement.
         */
        private const val ASSUME_POINTER_MOVE_STOPPED_TIME_MS = 40L
    }
}
