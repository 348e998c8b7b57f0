/*
 * Property that exposes an ImageView's image matrix for animation.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property {
    public final Matrix tempMatrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public final Object get(Object obj) {
        ImageView imageView = (ImageView) obj;
        // Copies into one reused matrix, so each get overwrites the object an earlier get
        // returned; callers must copy it to keep it.
        this.tempMatrix.set(imageView.getImageMatrix());
        return this.tempMatrix;
    }

    @Override
    public final void set(Object obj, Object value) {
        ImageView imageView = (ImageView) obj;
        Matrix matrix = (Matrix) value;
        imageView.setImageMatrix(matrix);
    }
}
