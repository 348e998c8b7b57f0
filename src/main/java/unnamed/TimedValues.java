/*
 * Keeps float values paired with time points, with both arrays held in ascending time order by
 * inserting at a binary-search position.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.Arrays;

public final class TimedValues {
    public double[] times; // the time points
    public float[] values; // the value for the points
    public Interpolator interpolator;
    public int lastIndex = 0;
    public double[] scratchTimes = null; // sized to match the time points

    public TimedValues() {
        times = new double[0];
        values = new float[0];
    }

    public final void insert(double pos, float value) {
        // sorted insert
        int ret = java.util.Arrays.binarySearch(times, pos);
        // binarySearch returns -(insertion point) - 1 when the time is absent, e.g. times {0.0,
        // 1.0} and pos 0.5 give -2, so index 1; an equal time inserts before the matching entry.
        int insertIndex = ret < 0 ? -ret - 1 : ret;
        int length = values.length + 1;
        times = Arrays.copyOf(times, length);
        values = Arrays.copyOf(values, length);
        scratchTimes = new double[length];
        // copyOf left a zero in the new last slot; shifting the tail right by one overwrites it
        // and frees insertIndex.
        System.arraycopy(times, insertIndex, times, insertIndex + 1, length - insertIndex - 1);
        System.arraycopy(values, insertIndex, values, insertIndex + 1, length - insertIndex - 1);
        times[insertIndex] = pos;
        values[insertIndex] = value;
    }

    @Override
    public final String toString() {
        return "pos =" + Arrays.toString(times) + " period=" + Arrays.toString(values);
    }
}
