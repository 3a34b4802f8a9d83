package camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface that keeps the aspect ratio of the preview size it is given, cropping to
 * fill its width and height.
 */
public class AutoFitSurfaceView extends SurfaceView {

    public float aspectRatio;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Float division. For example, 1920 x 1080 gives 1.778.
        aspectRatio = (float) width / height;
        // Fixes the surface buffer to the camera output size, whatever the view measures.
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Until a ratio is set, or when a side is zero, the view takes the size it is given.
        if (aspectRatio == 0f || width == 0 || height == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // The camera gives landscape sizes; the screen is portrait when it is taller than wide.
        float ratio = width < height ? 1f / aspectRatio : aspectRatio;
        // Example: a view of 1080 x 2340 and a ratio of 1/1.778 = 0.5625. 2340 × 0.5625 = 1316 >
        // 1080, so it measures 1316 x 2340 and the sides are cropped.
        if (width < height * ratio) {
            setMeasuredDimension(Math.round(height * ratio), height);
        } else {
            setMeasuredDimension(width, Math.round(width / ratio));
        }
    }
}
