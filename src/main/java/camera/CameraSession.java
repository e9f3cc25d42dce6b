/*
 * Owns at most one open android.hardware.Camera, held with its display rotation in a CameraHolder;
 * every method synchronizes on the session. open sets up and starts the preview, and close stops
 * it and releases the camera. pause, setZoom and setTorch change the running camera only while the
 * holder is set, and do nothing otherwise.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera (android.hardware.Camera) while the scan page shows it: opened on the preview
 * surface with a frame callback, closed, zoomed and lit. The page calls pause, zoom and torch from
 * its own thread, so every method holds the session's lock.
 */
public class CameraSession {

    /** The open camera and the degrees its frames turn clockwise to show upright. */
    public static class CameraHolder {
        private final Camera camera;
        private final float rotation;

        CameraHolder(Camera camera, float rotation) {
            this.camera = camera;
            this.rotation = rotation;
        }

        public Camera getCamera() {
            return camera;
        }

        public float getRotation() {
            return rotation;
        }
    }

    private final Activity activity;
    /**
     * Null means closed; it is set only after the preview has started, so a half-opened camera
     * never shows as open.
     */
    private CameraHolder cameraHolder;

    public CameraSession(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the first back camera, turns its preview to the screen, and starts it on the surface
     * with the callback getting each frame (NV21, the preview size). An open session stays as it is.
     */
    public synchronized void open(SurfaceHolder surface, Camera.PreviewCallback callback) throws IOException {
        if (cameraHolder != null) {
            return;
        }
        // Camera.open() with no id opens the first back-facing camera, and returns null when there
        // is none.
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("No back camera");
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop leaves info holding the first back camera's data, whose orientation sets
            // the turn below.
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
            // Surface.ROTATION_0..ROTATION_270 are 0..3, a quarter turn each.
            int screenDegrees = activity == null ? 0
                    : activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // The sensor's mount angle minus the screen's turn, kept in 0..359. A sensor at 90
            // gives 90 on an upright screen and 0 on a screen turned to ROTATION_90.
            int rotation = (info.orientation - screenDegrees + 360) % 360;
            camera.setDisplayOrientation(rotation);

            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where supported; otherwise the camera keeps its default
            // focus mode.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surface);
            camera.setPreviewCallback(callback);
            camera.startPreview();
            cameraHolder = new CameraHolder(camera, rotation);
        } catch (IOException | RuntimeException e) {
            // On any failure, the camera is released before the error is passed on, so it is not
            // left locked.
            camera.release();
            throw e;
        }
    }

    /** Stops the preview and releases the camera, so other apps can have it. */
    public synchronized void close() {
        if (cameraHolder == null) {
            return;
        }
        Camera camera = cameraHolder.getCamera();
        // Cleared first, so the session reads as closed even if a call below throws.
        cameraHolder = null;
        // The frame callback is removed before the preview stops, so it gets no more frames.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    public synchronized boolean isCameraOpen() {
        return cameraHolder != null;
    }

    /** Null while the camera is closed. */
    public synchronized CameraHolder getCameraHolder() {
        return cameraHolder;
    }

    /**
     * Stops a focus run in progress, as a pinch begins, so the zoom steps that follow don't race
     * it; continuous focus picks up again by itself.
     */
    public synchronized void pause() {
        if (cameraHolder != null) {
            cameraHolder.getCamera().cancelAutoFocus();
        }
    }

    /**
     * Zooms to scale times the unzoomed view (1 is no zoom), at the nearest step the camera has
     * at or below it; past the camera's largest zoom it stays there.
     */
    public synchronized void setZoom(float scale) {
        if (cameraHolder == null) {
            return;
        }
        Camera camera = cameraHolder.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Each step's ratio is given in hundredths: 100 is 1x, 250 is 2.5x.
        List<Integer> ratios = parameters.getZoomRatios();
        // Example: ratios 100, 150, 200 and 300 with scale 2.5 give target 250; the loop moves
        // past 150 and 200, stops at 300, and picks index 2, a 2x zoom.
        int target = Math.round(scale * 100);
        int index = 0;
        // getMaxZoom is the last index of the ratio list, so index + 1 stays inside it.
        while (index < parameters.getMaxZoom() && ratios.get(index + 1) <= target) {
            index++;
        }
        parameters.setZoom(index);
        camera.setParameters(parameters);
    }

    /** Turns the flash on as a steady light, or off; a camera without a torch is left as it is. */
    public synchronized void setTorch(boolean on) {
        if (cameraHolder == null) {
            return;
        }
        Camera camera = cameraHolder.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A null list means the camera has no flash; an unsupported mode is skipped the same way.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
