package camera;

import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Display;

import java.util.Arrays;

/**
 * Picks the camera output size for a preview: the largest one the camera offers for the target
 * class that fits both the screen and 1080p.
 */
public final class CameraSizeHelper {

    private static final int MAX_LONG = 1920;
    private static final int MAX_SHORT = 1080;

    private CameraSizeHelper() {
    }

    public static <T> Size chooseSize(Display display, CameraCharacteristics characteristics, Class<T> targetClass) {
        Point screen = new Point(MAX_LONG, MAX_SHORT);
        if (display != null) {
            // The real size includes the system bars and overwrites the 1920 x 1080 default.
            display.getRealSize(screen);
        }
        // Long side is compared with long side, so orientation does not matter. A 1080 x 2400
        // screen gives 1920 x 1080.
        int maxLong = Math.min(Math.max(screen.x, screen.y), MAX_LONG);
        int maxShort = Math.min(Math.min(screen.x, screen.y), MAX_SHORT);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(targetClass);
        // Without a size list the preview takes the bounds it may fill.
        if (sizes == null || sizes.length == 0) {
            return new Size(maxLong, maxShort);
        }
        // Sorting a clone leaves the order of the given array as it was.
        Size[] sorted = sizes.clone();
        // The area is taken in long to avoid int overflow. The largest area comes first.
        Arrays.sort(sorted, (a, b) -> Long.compare((long) b.getWidth() * b.getHeight(), (long) a.getWidth() * a.getHeight()));
        for (Size size : sorted) {
            int longSide = Math.max(size.getWidth(), size.getHeight());
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            if (longSide <= maxLong && shortSide <= maxShort) {
                return size;
            }
        }
        // When no size fits, the smallest area is used.
        return sorted[sorted.length - 1];
    }
}
