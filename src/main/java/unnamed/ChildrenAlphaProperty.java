/*
 * Animatable float property that fades all of a ViewGroup's children together, remembering the
 * last value in a view tag so it can be read back.
 */
package unnamed;

import android.util.Property;
import android.view.ViewGroup;

import telsanix.taxi.isq.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object obj) {
        // Reads the last value set through this property; a group never animated this way has no
        // tag and reports fully opaque 1.0.
        Float f = (Float) ((ViewGroup) obj).getTag(R.id.mtrl_internal_children_alpha_tag);
        if (f != null) {
            return f;
        }
        return Float.valueOf(1.0f);
    }

    @Override
    public final void set(Object obj, Object value) {
        ViewGroup viewGroup = (ViewGroup) obj;
        float alpha = (Float) value;
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(alpha);
        }
    }
}
