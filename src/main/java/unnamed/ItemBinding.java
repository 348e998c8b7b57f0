/*
 * View binding for an item with an image and a title that can sit in either a ConstraintLayout or
 * a FrameLayout root, recording which constructor built it so getRoot returns the matching type.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBinding implements ViewBinding {
    // 0 for a ConstraintLayout root, 1 for a FrameLayout root.
    public final int layoutKind;
    public final ViewGroup rootLayout;
    public final ImageView imageView;
    public final TextView titleView;

    @Override
    public final View getRoot() {
        // Any kind other than 0 is treated as the FrameLayout root.
        switch (this.layoutKind) {
            case 0:
                return (ConstraintLayout) this.rootLayout;
            default:
                return (FrameLayout) this.rootLayout;
        }
    }

    public ItemBinding(ConstraintLayout constraintLayout, TextView textView, ImageView imageView) {
        this.layoutKind = 0;
        this.rootLayout = constraintLayout;
        this.titleView = textView;
        this.imageView = imageView;
    }

    /**
     * Takes the image before the title, the reverse of the ConstraintLayout constructor.
     */
    public ItemBinding(FrameLayout frameLayout, ImageView imageView, TextView textView) {
        this.layoutKind = 1;
        this.rootLayout = frameLayout;
        this.imageView = imageView;
        this.titleView = textView;
    }
}
