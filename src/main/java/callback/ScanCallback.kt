package callback

import android.graphics.Bitmap
import resids.ScanResultModel

/**
 * What the camera scan reports to its page. Every call comes on the main thread.
 */
interface ScanCallback {
    /** The camera is open and its preview runs. */
    fun onCameraReady()

    /** Codes found in one preview frame, with that frame as an upright picture. */
    fun onScanResult(list: ArrayList<ScanResultModel>?, bitmap: Bitmap?)

    /** The camera could not be opened or started. */
    fun onScanError()

    /** The preview stopped and the camera was released. */
    fun onPreviewStopped()
}
