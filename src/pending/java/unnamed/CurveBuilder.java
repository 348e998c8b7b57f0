/*
 * Collects integer keys with float values, then sorts them by key, drops repeated keys and fits a
 * SplineCurve that interpolate samples. Points are appended with add into parallel arrays, and
 * build must run with at least one point before interpolate so the curve exists; toString lists
 * the raw entries.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class CurveBuilder {
    public SplineCurve curve;
    /**
     * keys and values are parallel arrays; only the first size entries are meaningful, and build
     * reorders both together.
     */
    public int[] keys = new int[10];
    public float[] values = new float[10];
    public int size;
    public String label;

    public final float interpolate(float position) {
        return (float) this.curve.valueAt(position);
    }

    /**
     * Grows both arrays by doubling when full, so the eleventh add turns capacity 10 into 20;
     * duplicate keys are kept here and collapsed by build.
     */
    public void add(int key, float value) {
        int[] keyArr = this.keys;
        if (keyArr.length < this.size + 1) {
            this.keys = Arrays.copyOf(keyArr, keyArr.length * 2);
            float[] values = this.values;
            this.values = Arrays.copyOf(values, values.length * 2);
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.size++;
    }

    public void build(int type) {
        // With no points the previous curve, possibly null, is left as it is.
        if (this.size == 0) {
            return;
        }
        int[] keyArr = this.keys;
        float[] valueArr = this.values;
        {
            // In-place quicksort of the keys (moving their values along) with an explicit stack of ranges
            int[] stack = new int[keyArr.length + 10];
            // Ranges are pushed as high then low and popped low first; each partition pushes the
            // left range and then the right one, so the right side is sorted next.
            stack[0] = this.size - 1;
            stack[1] = 0;
            int top = 2;

            while (top > 0) {
                int low = stack[--top];
                int high = stack[--top];
                if (low < high) {
                    int pivot = keyArr[high];
                    int store = low;
                    for (int i = low; i < high; i++) {
                        int current = keyArr[i];
                        if (current <= pivot) {
                            keyArr[i] = keyArr[store];
                            keyArr[store] = current;

                            float swapValue = valueArr[store];
                            valueArr[store] = valueArr[i];
                            valueArr[i] = swapValue;

                            store++;
                        }
                    }
                    int swapKey = keyArr[store];
                    keyArr[store] = keyArr[high];
                    keyArr[high] = swapKey;
                    float swapValue = valueArr[store];
                    valueArr[store] = valueArr[high];
                    valueArr[high] = swapValue;

                    stack[top++] = store - 1;
                    stack[top++] = low;
                    stack[top++] = high;
                    stack[top++] = store + 1;
                }
            }
        }

        // Counts distinct keys in the sorted array, e.g. keys 10, 10, 30 give a count of 2.
        int count = 1;
        {
            for (int i = 1; i < this.size; i++) {
                if (this.keys[i - 1] != this.keys[i]) {
                    count++;
                }
            }
        }

        double[] time = new double[count];
        double[][] points = new double[count][1];

        int k = 0;
        for (int index = 0; index < this.size; index++) {
            // Keeps only the first entry of each run of equal keys and scales the key by 0.01, so
            // key 50 becomes time 0.5.
            if (index <= 0 || this.keys[index] != this.keys[index - 1]) {
                time[k] = this.keys[index] * 0.01;
                points[k][0] = this.values[index];
                k++;
            }
        }
        this.curve = SplineCurve.create(type, time, points);
    }

    @Override
    public final String toString() {
        String temp = this.label;
        DecimalFormat df = new DecimalFormat("##.##");

        for (int i = 0; i < this.size; i++) {
            temp = StringBuilders.of(temp, "[").append(this.keys[i]).append(" , ").append(df.format(this.values[i])).append("] ").toString();
        }
        return temp;
    }
}
