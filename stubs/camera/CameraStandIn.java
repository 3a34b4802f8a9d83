/*
 * Stand-in for the camera's picture (a device, not had here). Robolectric's camera opens and
 * previews but takes no picture; where the setting stub.camera names an image file, that file is
 * the picture the camera takes. Without the setting the real camera path is used.
 */
package camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CameraStandIn {

    private CameraStandIn() {
    }

    /**
     * The bytes of the image file that stub.camera names, or null when the setting is absent or the
     * file cannot be read.
     */
    public static byte[] takePicture() {
        String path = System.getProperty("stub.camera");
        if (path == null) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
