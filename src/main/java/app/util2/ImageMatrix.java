package app.util2;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 图像矩阵，用于调整图像的缩放类型
 */
public final class ImageMatrix {
    //x方向上的偏移量
    public float translateX;
    //y方向上的偏移量
    public float translateY;
    //x方向上的缩放量
    public float scaleX = 1;
    //y方向上的缩放量
    public float scaleY = 1;

    /**
     * True when the width scale was chosen, so the image width matches the drawing width.
     */
    public boolean widthLimited;

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final float getTranslateX() {
        return this.translateX;
    }

    public final float getTranslateY() {
        return this.translateY;
    }

    public final boolean isWidthLimited() {
        return this.widthLimited;
    }

    /**
     * Back to identity: no offset, scale 1, so every scale type starts from the same state.
     */
    public final void reset() {
        this.translateY = 0.0f;
        this.translateX = 0.0f;
        this.scaleY = 1;
        this.scaleX = 1;
        this.widthLimited = false;
    }

    /**
     * 用于应用不同的缩放类型
     *
     * @param drawingWidth  绘制宽度
     * @param drawingHeight 绘制高度
     * @param imageWidth    图像宽度
     * @param imageHeight   图像高度
     * @param type          缩放类型
     */
    public final void applyScaleType(
            float drawingWidth, float drawingHeight,
            float imageWidth, float imageHeight,
            ImageView.ScaleType type
    ) {
        Intrinsics.checkNotNullParameter(type, "scaleType");
        // A zero size in any dimension would divide by zero below, so the previous values are left
        // untouched.
        boolean drawBadSize = drawingWidth == 0.0f || drawingHeight == 0.0f
                || imageWidth == 0.0f || imageHeight == 0.0f;
        if (drawBadSize) {
            return;
        }
        reset();

        // Offsets that center the unscaled image; negative when the image is larger than the view.
        float halfWidthDiff = (drawingWidth - imageWidth) / 2;
        float halfHeightDiff = (drawingHeight - imageHeight) / 2;

        // Comparing aspect ratios decides which side limits the scale. For a 200x100 view and a
        // 100x100 image, viewAspect is 2 and imageAspect is 1.
        float viewAspect = drawingWidth / drawingHeight;
        float imageAspect = imageWidth / imageHeight;

        float heightScale = drawingHeight / imageHeight;
        float widthScale = drawingWidth / imageWidth;

        switch (type) {
            case CENTER: // 中心缩放类型
                translateX = halfWidthDiff;
                translateY = halfHeightDiff;
                break;

            case CENTER_CROP: // 中心裁切缩放类型
                // in this scale type, we must make sure that at least one dimension
                // (width or height) fits the ImageView (the other one might overlap the
                // bounds of the view).
                // To achieve that, we compare the aspect ratios of the view and the
                // image. If the aspect ratios aren't the same we check which
                // dimension (width or height) we should scale to fit the view.
                if (imageAspect > viewAspect) {
                    // The image is wider than the view, so matching height makes the width
                    // overflow and it is centered horizontally. For a 100x100 view and a 200x100
                    // image, the scale is 1 and translateX is -50.
                    scaleX = heightScale;
                    scaleY = heightScale;
                    widthLimited = false;
                    translateX = (drawingWidth - imageWidth * heightScale) / 2;
                } else {
                    scaleX = widthScale;
                    scaleY = widthScale;
                    widthLimited = true;
                    translateY = (drawingHeight - imageHeight * widthScale) / 2;
                }

                break;

            case CENTER_INSIDE: // 中心内缩放类型
                // new scaling type, !without scaling up! a larger image to fill the
                // view where both image sides fit inside the view instead of one
                // image dimension only.
                // it is just like CENTER for smaller sized images, while bigger images
                // are scaled down like FIT_CENTER.
                if (imageWidth < drawingWidth && imageHeight < drawingHeight) {
                    translateX = halfWidthDiff;
                    translateY = halfHeightDiff;

                } else {
                    // the image is bigger than the view in at least one dimension, so
                    // scale it down like FIT_CENTER
                    if (imageAspect <= viewAspect) {
                        scaleX = heightScale;
                        scaleY = heightScale;
                        widthLimited = false;
                        translateX = (drawingWidth - imageWidth * heightScale) / 2;
                    } else {
                        scaleX = widthScale;
                        scaleY = widthScale;
                        widthLimited = true;
                        translateY = (drawingHeight - imageHeight * widthScale) / 2;
                    }
                }

                break;

            case FIT_CENTER: // 适合居中缩放类型
                // The image should be fully contained inside of the view (i.e. scaled
                // to min(viewHeight / imageHeight, viewWidth / imageWidth), keeping
                // the aspect ratio), and centered inside the view
                if (imageAspect <= viewAspect) {
                    scaleX = heightScale;
                    scaleY = heightScale;
                    widthLimited = false;
                    translateX = (drawingWidth - imageWidth * heightScale) / 2;
                } else {
                    scaleX = widthScale;
                    scaleY = widthScale;
                    widthLimited = true;
                    translateY = (drawingHeight - imageHeight * widthScale) / 2;
                }

                break;

            // Same scale as FIT_CENTER but with no offset, so the image sits at the top-left.
            case FIT_START: // 适合起始缩放类型
                if (imageAspect <= viewAspect) {
                    scaleX = heightScale;
                    scaleY = heightScale;
                    widthLimited = false;
                } else {
                    scaleX = widthScale;
                    scaleY = widthScale;
                    widthLimited = true;
                }

                break;

            case FIT_END: // 适合结束缩放类型
                if (imageAspect <= viewAspect) {
                    scaleX = heightScale;
                    scaleY = heightScale;
                    widthLimited = false;
                    // The whole leftover space goes before the image, pushing it to the right or
                    // bottom edge.
                    translateX = drawingWidth - imageWidth * heightScale;
                } else {
                    scaleX = widthScale;
                    scaleY = widthScale;
                    widthLimited = true;
                    translateY = drawingHeight - imageHeight * widthScale;
                }

                break;
            // Each axis is scaled on its own, so the aspect ratio changes; sf is computed but
            // never used.
            case FIT_XY: {
                // simple exact fit (changes aspect ratio of image)
                float sf = Math.max(widthScale, heightScale);
                widthLimited = widthScale > heightScale;
                scaleX = widthScale;
                scaleY = heightScale;
                break;
            }
            // Any other scale type, including MATRIX, falls back to a uniform width-fit with no
            // offset.
            default:
                widthLimited = true;
                scaleX = widthScale;
                scaleY = widthScale;

                break;
        }

    }

}
