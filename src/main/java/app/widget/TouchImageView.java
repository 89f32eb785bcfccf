/*
 * Feeds every touch to a ScaleGestureDetector and applies pinch zoom through an image Matrix. The
 * total zoom is tracked in scale, where 1 is the fitted picture. onTouchEvent returns true without
 * calling super, so the view's normal click handling never runs.
 */
package app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {
    final ScaleGestureDetector detector;
    final Matrix zoom = new Matrix();
    float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // Clamps the new total to the range 1 to 4, then turns it into a step relative to the
            // current zoom. At scale 3.5, a gesture factor of 1.5 asks for 5.25, which is clamped
            // to 4, so the step is 4/3.5, about 1.143.
            float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
            if (getScaleType() != ScaleType.MATRIX) {
                // Zooming starts from the fitted picture
                zoom.set(getImageMatrix());
                // The switch to MATRIX happens only once, so later steps build on the accumulated
                // matrix instead of the layout's fit.
                setScaleType(ScaleType.MATRIX);
            }
            scale *= factor;
            // Scaling about the focus point keeps the spot between the fingers fixed while
            // zooming.
            zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
            setImageMatrix(zoom);
            return true;
        }
    }
}
