/*
 * Lets a TimingFunction act as an Android Interpolator: each getInterpolation call passes the
 * input to the delegate's valueAt and casts the result to float.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class InterpolatorAdapter implements Interpolator {
    public final TimingFunction delegate;

    public InterpolatorAdapter(TimingFunction interpolator) {
        this.delegate = interpolator;
    }

    public float getInterpolation(float input) {
        return (float) this.delegate.valueAt(input);
    }
}
