/*
 * Holds margin layout params that carry a gravity value, plus a one-method callback interface.
 * Gravity is 0 unless it is read from the first styled layout attribute, set by the no-argument
 * constructor, or copied from another instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class GravityLayoutHelper {
	public static class GravityLayoutParams extends ViewGroup.MarginLayoutParams {
		public int gravity;

		public GravityLayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
			this.gravity = 0;
		}

		public GravityLayoutParams(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			this.gravity = 0;
			TypedArray array = context.obtainStyledAttributes(attributeSet, CoroutineBuilders.layoutAttrs);
			// Index 0 is the first attribute in layoutAttrs; when the attribute is absent, gravity
			// stays 0.
			this.gravity = array.getInt(0, 0);
			array.recycle();
		}

		public GravityLayoutParams() {
			// Both dimensions are WRAP_CONTENT (-2).
			super(-2, -2);
			// start | center_vertical
			this.gravity = 8388627;
		}

		public GravityLayoutParams(GravityLayoutParams source) {
			super((ViewGroup.MarginLayoutParams) source);
			this.gravity = 0;
			this.gravity = source.gravity;
		}
	}

	public interface ActionCallback {
		void onAction();
	}
}
