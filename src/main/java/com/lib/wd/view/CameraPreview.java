package com.lib.wd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import camera.CameraStandIn;

/**
 * The scan camera's preview: the back camera shown on this surface while the screen is open. It
 * switches the torch and takes a JPEG picture, which the callback gets decoded.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface Callback {
        /** The torch is now on (true) or off. */
        void onFlashlight(boolean on);

        /** The picture taken; null when it could not be decoded. */
        void onPhoto(Bitmap bitmap);

        /** No camera could be opened, or the picture could not be taken. */
        void onFailed();
    }

    private Camera camera;
    private Callback callback;
    /**
     * The camera and the surface can become ready in either order; whichever comes second starts
     * the preview.
     */
    private boolean surfaceReady;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the back camera for a portrait screen; the preview starts once the surface exists.
     */
    public void openCamera(Activity activity) {
        if (camera != null) {
            // Already open; a second open while this one is held would fail.
            return;
        }
        try {
            // Camera.open() gives the first back camera, or null when there is none. It throws
            // when the camera is in use or not permitted.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The back sensor lies landscape: a portrait screen turns the preview and the JPEG by 90°.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(90);
        camera.setParameters(parameters);
        if (surfaceReady) {
            startPreview();
        }
    }

    public void closeCamera() {
        if (camera == null) {
            return;
        }
        // Stopped before release. After release the object cannot be used, hence the null.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Takes one picture; the callback gets it on the camera's thread, and the preview goes on.
     */
    public void takePhoto() {
        if (camera == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        try {
            // The preview stops by itself after takePicture, so it is restarted below.
            camera.takePicture(null, null, (data, taken) -> {
                // A non-null result from CameraStandIn.takePicture() is used instead of the
                // camera's data.
                byte[] jpeg = CameraStandIn.takePicture();
                if (jpeg == null) {
                    jpeg = data;
                }
                // An empty or undecodable JPEG reaches the callback as null, not through onFailed.
                Bitmap bitmap = jpeg == null || jpeg.length == 0 ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // The camera may have been closed, or the surface destroyed, while the picture was
                // being taken.
                if (camera != null && surfaceReady) {
                    camera.startPreview();
                }
                if (callback != null) {
                    callback.onPhoto(bitmap);
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Turns the torch on when it is off and off when it is on; a camera without a torch stays
     * as it is.
     */
    public void toggleFlashlight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Without a torch, getFlashMode may be null or another mode. setParameters then
            // throws, which is only logged, and the callback is not told.
            boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            if (callback != null) {
                callback.onFlashlight(on);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            // The display must be set before startPreview, or the preview has nowhere to draw.
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // Stops drawing to a surface that is gone; the camera stays open until closeCamera.
            camera.stopPreview();
        }
    }
}
