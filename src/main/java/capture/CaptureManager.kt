/*
 * Drives the camera scan. startPreview opens a CameraSession with this object as the frame
 * callback, and onPreviewFrame sends a frame to a one-thread worker when none is being decoded.
 * The worker turns a decoded code's frame into an upright bitmap and posts the result to the main
 * thread, which delivers it only if the page is still visible. stopPreview closes the session and
 * reports onPreviewStopped.
 */
package capture

import android.app.Activity
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import app.barcode.BarcodeDecoder
import app.scan2.PreviewImageUtil
import callback.ScanCallback
import camera.CameraSession
import decode.DecodeConfig
import preview.CameraPreviewView
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The camera scan: opens the camera on the preview's surface, hands preview frames to the decoder
 * on a worker thread, and reports a found code with its frame as a picture on the main thread.
 */
class CaptureManager(
    activity: Activity?,
    private val previewView: CameraPreviewView?,
    private val callback: ScanCallback,
    private val decodeConfig: DecodeConfig
) : Camera.PreviewCallback {
    val session: CameraSession = CameraSession(activity)
    private val decoder = BarcodeDecoder()
    /** One decoding thread, ended a second after the last frame, so an old page's manager leaves none. */
    private val worker = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Set while the worker decodes a frame; frames that come meanwhile are skipped. */
    private val decoding = AtomicBoolean(false)

    /** The page's visible state: codes are reported only while it is true. */
    @Volatile
    private var visible: Boolean? = null

    /** Called once the preview's surface exists; reports onCameraReady, or onScanError. */
    fun startPreview(visible: Boolean?) {
        this.visible = visible
        // Without a preview view or holder, nothing opens and no callback runs.
        val holder = previewView?.holder ?: return
        try {
            // An already open session is left as it is, and onCameraReady is reported again.
            session.open(holder, this)
        } catch (e: Exception) {
            callback.onScanError()
            return
        }
        callback.onCameraReady()
    }

    /** Releases the camera; a frame still being decoded reports nothing once visible is not true. */
    fun stopPreview(visible: Boolean?) {
        this.visible = visible
        session.close()
        callback.onPreviewStopped()
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // Only the frame that flips the flag from false to true is decoded; the rest are dropped
        // until the finally below clears it, so at most one frame is with the worker at a time.
        if (data == null || camera == null || !decoding.compareAndSet(false, true)) {
            return
        }
        // The preview size is read here, while the frame's camera is at hand, and passed to the
        // worker with the data.
        val size = camera.parameters.previewSize
        val width = size.width
        val height = size.height
        worker.execute {
            try {
                val result = decoder.decodeBytes(data, width, height)
                if (result != null) {
                    // The crop window of a whole frame's rect is the whole frame, turned upright.
                    val bitmap = PreviewImageUtil.decodePreview(data, Rect(0, 0, width, height), session)
                    mainHandler.post {
                        // visible is read when the post runs, so a stop between decoding and
                        // posting drops the result; null counts as not visible.
                        if (this.visible == true) {
                            callback.onScanResult(arrayListOf(result), bitmap)
                        }
                    }
                }
            } catch (e: RuntimeException) {
                // The camera was released while its frame was read; the next start gives new ones.
            } finally {
                decoding.set(false)
            }
        }
    }
}
