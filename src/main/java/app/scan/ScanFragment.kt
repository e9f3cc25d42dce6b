/*
 * Camera scanning screen: a CaptureManager renders into the preview surface and reports decoded
 * codes back to this fragment, which answers with a beep, saved images, analytics and a jump to
 * the result screen. Preview starts only once both surfaceReady and currentVisibleState are true,
 * so whichever comes second (onVisible or a surface callback) calls startPreview. A Handler cycles
 * hint texts while the screen is visible. Pause, zoom and torch calls go through one single-thread
 * executor, so they run off the main thread in the order they were queued. Results are throttled
 * by lastResultTime, which onVisible resets to 0.
 */
package app.scan

import android.graphics.Bitmap
import android.os.Handler
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.CameraScanLayout
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import callback.ScanCallback
import camera.BeepManager
import capture.CaptureManager
import app.config.AdConfig
import app.config.AppPrefs
import decode.DecodeConfig
import app.dialog.AlertDialogs
import app.dialog.InputDialogs
import image.ImageSaver
import kotlinx.coroutines.launch
import callback.DialogCallback
import logging.ErrorLogger
import logging.RemoteLogger
import resids.ScanResultModel as ScanResult
import preview.CameraPreviewView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.ScanView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import app.scan2.Analytics
import app.scan2.BarcodeFormatDetector
import app.scan2.PreviewImageUtil
import app.scan2.ScanSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import compat.WindowInsetsHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScanFragment : BaseFragment(), SurfaceHolder.Callback, ScanCallback {
    /**
     * Time of the last accepted result. At 0, the next result is always accepted because the
     * difference is the whole current clock value.
     */
    private var lastResultTime: Long = 0
    private var previewView: CameraPreviewView? = null
    private var cameraContainer: CameraScanLayout? = null
    private var scanView: ScanView? = null
    private var cameraController: CaptureManager? = null
    private var beepManager: BeepManager? = null
    /**
     * Set by the first surfaceCreated or surfaceChanged and cleared by surfaceDestroyed. It
     * decides whether onVisible can start preview at once.
     */
    private var surfaceReady: Boolean = false
    private var flashBtn: ImageView? = null
    private var hintTv: TextView? = null
    private var bottomMenu: LinearLayout? = null
    /**
     * Desired torch state. It is flipped by the flash button and forced to false when the screen
     * hides.
     */
    private var flashState: Boolean = false
    private var hintHandler: Handler? = null
    private var hintRunnable: Runnable? = null
    private var hints: Array<String>? = null
    private var isScanAlbum: Boolean = false
    /**
     * Starts at -1 so the first showHint advances to index 0.
     */
    private var currentHintIndex: Int = -1
    private var startScanTime: Long = 0
    /**
     * Starts as null, so the first onVisible and the first onInvisible both pass their repeat
     * guards.
     */
    private var currentVisibleState: Boolean? = null
    private var inputBtn: FrameLayout? = null
    private var ivGuide: ImageView? = null
    private var lastResetTrackerTime: Long = 0
    private var decodeConfig: DecodeConfig = DecodeConfig()
    /**
     * The one worker thread behind pauseCamera, zoomCamera and applyFlash. Queued tasks run
     * strictly in order.
     */
    private val exec: ExecutorService = Executors.newSingleThreadExecutor()

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan
    }

    override fun initViews() {
        enableInsets(findView(R.id.top_view))
        surfaceReady = false
        flashBtn = findView(R.id.iv_flash)
        hintTv = findView(R.id.tv_hint)
        bottomMenu = findView(R.id.ll_bottom)
        scanView = findView(R.id.scan_view)
        previewView = findView(R.id.preview_view)
        cameraContainer = findView(R.id.camera_scan_layout)
        inputBtn = findView(R.id.fl_input)
        ivGuide = findView(R.id.iv_guide)
        decodeConfig = DecodeConfig()
        // The fragment passes itself as the ScanCallback, so decoded results come back through
        // onScanResult and failures through onScanError.
        cameraController = CaptureManager(
            getActivity(),
            this.previewView,
            this,
            this.decodeConfig
        )
        // The no-argument Handler uses the looper of the thread running initViews, so showHint
        // runs on that thread.
        this.hintHandler = Handler()
        this.hintRunnable = Runnable { showHint() }
        this.hints = arrayOf(
            getString(R.string.scan_hint_1),
            getString(R.string.scan_hint_2),
            getString(R.string.scan_hint_3)
        )
        // The guide shows only when the barcode entry was never clicked and firstUseAppVersion is
        // below 29.
        if (!ScanSettings.getInstance().getHasClickedBarcode() && (AppPrefs.getInstance().firstUseAppVersion < 29)) {
            ivGuide?.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE hides the guide but keeps its layout space.
            ivGuide?.setVisibility(View.INVISIBLE)
        }
        beepManager = BeepManager(
            getContext(),
            SettingPrefs.getInstance().isBeepEnabled
        )
    }

    override fun initData() {
        flashBtn?.setOnClickListener { v: View? -> this.onFlashClicked(v) }
        findView<View>(R.id.btn_album)?.setOnClickListener { v: View? ->
            this.onAlbumClicked(
                v
            )
        }
        inputBtn?.setOnClickListener { v: View? ->
            this.onInputClicked(
                v
            )
        }
        // A pinch first queues a pause, then one zoom task per scale change. The single-thread
        // executor keeps them in that order.
        cameraContainer?.setScaleChangeListener(object : CameraScanLayout.ScaleChangeListener {
            override fun onScaleStart() {
                exec.execute { pauseCamera(this@ScanFragment) }
            }

            override fun onScaleChange(scale: Float) {
                exec.execute { zoomCamera(this@ScanFragment, scale) }
            }
        })
    }

    private fun onInputClicked(v: View?) {
        ScanSettings.getInstance().setHasClickedBarcode(true) // 已点击过一次
        ivGuide?.setVisibility(View.INVISIBLE)
        showCodeInputDialog()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Repeated hide events are ignored. Otherwise preview would be stopped twice and AdConfig
        // reloaded each time.
        if (this.currentVisibleState == false) {
            return
        }
        // The state is set before stopPreview so the controller receives false.
        this.currentVisibleState = false
        try {
            this.cameraController?.stopPreview(this.currentVisibleState)
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }

        this.flashState = false
        this.setFlash(false)
        // This cancels the pending hint cycle. It relies on initViews having created hintRunnable.
        this.hintHandler?.removeCallbacks(this.hintRunnable!!)
        lifecycleScope.launch(Dispatchers.IO) {
            activity?.let { AdConfig.loadConfig(it) }
        }
    }

    override fun onDestroyView() {
        // The fragment stays registered as a surface callback only while no surface has become
        // ready.
        if (!surfaceReady) {
            previewView?.holder?.removeCallback(this)
        }
        beepManager?.close()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The fragment's pause, zoom and torch thread ends with it.
        exec.shutdown()
        super.onDestroy()
    }

    override fun onVisible() {
        super.onVisible()
        val hostActivity = getActivity()
        if (hostActivity != null) {
            val window = hostActivity.getWindow()
            if (window != null) {
                WindowInsetsHelper.controllerFor(window, window.getDecorView()).isAppearanceLightStatusBars = true
            }
        }
        // The throttle window resets on every show, before the repeat guard, so the first code
        // after returning is never dropped.
        this.lastResultTime = 0

        if (this.currentVisibleState == true) {
            return
        }
        this.currentVisibleState = true
        try {
            if (getActivity() != null) {
                // With a surface already present, preview starts now. Otherwise the fragment
                // registers for surface callbacks, which start it later.
                if (this.surfaceReady) {
                    this.cameraController?.startPreview(this.currentVisibleState)
                } else {
                    this.previewView?.bindCallback(this)
                }
            }

            val runnable = this.hintRunnable
            if (runnable != null) {
                // The first hint appears 5000 ms after showing. showHint then reposts itself every
                // 3000 ms until onInvisible removes it.
                this.hintHandler?.postDelayed(runnable, 5000L)
            }
            // A zoom left over from a previous visit is cleared when the screen is shown again.
            this.cameraContainer?.resetScale()
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
        this.startScanTime = System.currentTimeMillis()

        this.lastResetTrackerTime = System.currentTimeMillis()
        lifecycleScope.launch(Dispatchers.IO) {
            beepManager?.updatePrefs(SettingPrefs.getInstance().isBeepEnabled, true)
        }
        Analytics.logScanSuccessRate("相机扫描页展示")
        val mainActivity = getActivity()
        if (mainActivity != null && mainActivity is MainActivity) {
            mainActivity.loadBanner(this.bottomMenu, 1)
        }

        // the album flow reports its own show event
        if (!this.isScanAlbum) {
            Analytics.logScanRate("camera_show")
        }
        this.isScanAlbum = false
    }

    /**
     * surfaceChanged and surfaceCreated do the same work. Whichever arrives first sets
     * surfaceReady, and the other then does nothing.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (!this.surfaceReady) {
            this.surfaceReady = true
            if (this.currentVisibleState == true) {
                try {
                    // Preview only starts if the screen is visible. If it is not, onVisible starts
                    // it later through the surfaceReady branch.
                    this.cameraController?.startPreview(this.currentVisibleState)
                } catch (e: Exception) {
                    ErrorLogger.report(e)
                }
            }
        }
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        if (!this.surfaceReady) {
            this.surfaceReady = true
            if (this.currentVisibleState == true) {
                try {
                    this.cameraController?.startPreview(this.currentVisibleState)
                } catch (e: Exception) {
                    ErrorLogger.report(e)
                }
            }
        }
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        // Clearing the flag makes the next surface event start preview again.
        this.surfaceReady = false
    }

    override fun onCameraReady() {
    }

    override fun onScanResult(list: ArrayList<ScanResult>?, bitmap: Bitmap?) {
        // Example: a result at 10000 ms followed by another at 11500 ms gives 1500 and is dropped;
        // one at 12000 ms gives 2000 and is accepted.
        var timeDiff = System.currentTimeMillis() - this.lastResultTime
        // ignore results arriving within 2 seconds of the previous one
        if (timeDiff < 2000) {
            RemoteLogger.log("there is already exist a result,this result is scanned by " + list?.firstOrNull())
            return
        }
        // The stamp is taken before the list is checked. A null or empty list therefore also opens
        // a new 2-second window.
        this.lastResultTime = System.currentTimeMillis()
        if (list != null && list.isNotEmpty()) {
            try {
                Analytics.logScanTime(this.startScanTime)
                beepManager?.playBeepAndVibrate()
                RemoteLogger.log("------scanned success start vibrate...")
            } catch (e: Exception) {
                ErrorLogger.report(e)
            }

            // Navigation waits until the images are saved. If cacheCropBitmap returns early or
            // fails, onCameraResult never runs and no result screen opens.
            cacheCropBitmap(list, bitmap) { onCameraResult(list) }
        }
    }

    /**
     * Saves the full frame under a name built from the first result's format label. When the
     * decoder supplied both a rect and preview bytes, it also saves the cropped region under that
     * same name. It then runs callback on the main thread. Each early return before the launch,
     * and a null session inside it, skip the callback.
     */
    private fun cacheCropBitmap(
        list: ArrayList<ScanResult>?,
        bitmap: Bitmap?,
        callback: () -> Unit
    ) {
        if (list == null) {
            return
        }
        val item = list.firstOrNull() ?: return
        val context = this@ScanFragment.context ?: return
        val safeBitmap = bitmap ?: return
        if (!this@ScanFragment.isAdded) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val formatLabel = PreviewImageUtil.getFormatLabel(item)
                ImageSaver.save(context, safeBitmap, "${formatLabel}.jpg")
                // Without a capture session the crop cannot be decoded, and the callback is
                // skipped.
                val session = cameraController?.session ?: return@launch
                // also save the cropped code region when the decoder supplied it
                val cropAndSave = cropAndSave@{
                    val bytes = item.previewBytes ?: return@cropAndSave
                    val rect = item.rect
                    val croppedBitmap = PreviewImageUtil.decodePreview(bytes, rect, session) ?: return@cropAndSave
                    ImageSaver.save(context, croppedBitmap, "${formatLabel}.jpg")
                }
                // list[0] is the same item as above. This branch only picks the analytics label by
                // which data the decoder returned.
                if (list[0].rect != null && list[0].previewBytes != null) {
                    cropAndSave.invoke()
                    Analytics.logScanSuccessRate("gv_camera")
                } else {
                    Analytics.logScanSuccessRate("zxing_camera")
                }
                // The callback opens an activity, so it is switched back to the main thread.
                withContext(Dispatchers.Main) { callback() }
            } catch (e: Exception) {
                // Any failure while saving is reported, and the callback is not run.
                ErrorLogger.report(e)
            }
        }
    }

    override fun onScanError() {
        // The alert is posted to the UI thread whichever thread reports the error. Nothing happens
        // once the fragment has no activity.
        getActivity()?.runOnUiThread { showCameraErrorAlert() }
    }

    override fun onPreviewStopped() {
    }

    private fun showCameraErrorAlert() {
        AlertDialogs.showCameraErrorAlert(this.activity)
    }

    /**
     * Example with three hints: the index goes -1→0, 1, 2, then (2+1)%3 = 0, so the texts cycle.
     * Each call reposts itself 3000 ms later until onInvisible removes it.
     */
    private fun showHint() {
        if (hintTv != null) {
            try {
                val nextIndex = currentHintIndex + 1
                currentHintIndex = nextIndex % hints!!.size
                hintTv!!.setText(hints!![currentHintIndex])
                hintHandler!!.postDelayed(hintRunnable!!, 3000)
            } catch (e: Exception) {
                ErrorLogger.report(e)
            }
        }
    }

    private fun onFlashClicked(v: View?) {
        // Toggling happens before setFlash, because setFlash chooses the icon from this field.
        this.flashState = !this.flashState
        setFlash(this.flashState)
        Analytics.logClick("Scan页面点击 灯" + (if (this.flashState) "On" else "Off"))
    }

    private fun onAlbumClicked(v: View?) {
        Analytics.logClick("Scan页面点击 相册")
        val activity = getActivity()
        if (activity is MainActivity) {
            // This is read on the next onVisible to skip the camera_show event for the return from
            // the album.
            this.isScanAlbum = true
            activity.pickImage()
        }
    }

    /**
     * Only the first result is passed on. Hosts other than MainActivity are ignored.
     */
    private fun onCameraResult(list: ArrayList<ScanResult>) {
        if (getActivity() is MainActivity) {
            Analytics.logScanRate("camera_success")
            Analytics.logScanSuccessRate("相机扫描成功")
            val activity = getActivity() as? MainActivity
            if (activity != null) {
                // Any open exit dialog is closed before the result screen starts.
                activity.dismissExitDialog()
                ScanResultActivity.start(
                    activity,
                    list[0],
                    ScanResultActivity.ScanSource.Camera
                )
            }
        }
    }

    /**
     * The icon follows the flashState field, while the torch follows the state argument. Both
     * callers set flashState to the same value first, so they agree. The torch change is queued
     * behind any pending pause or zoom.
     */
    private fun setFlash(state: Boolean) {
        if (this.flashState) {
            flashBtn?.setImageResource(R.drawable.ic_flash_on)
        } else {
            flashBtn?.setImageResource(R.drawable.ic_flash_off)
        }
        exec.execute { applyFlash(this, state) }
    }

    /**
     * Text typed by the user becomes a ScanResult with the current time and a format detected from
     * the text. It is opened with the Search source. A null input or a host other than
     * MainActivity does nothing.
     */
    fun showCodeInputDialog() {
        try {
            val context = getContext()
            if (context != null) {
                InputDialogs.showInputDialog(context, object : DialogCallback {
                    override fun onConfirm(input: String?) {
                        if (getActivity() is MainActivity && input != null) {
                            val item = ScanResult(
                                System.currentTimeMillis(),
                                BarcodeFormatDetector.getBarcodeFormat(input), input
                            )
                            ScanResultActivity.start(
                                getActivity() as MainActivity,
                                item,
                                ScanResultActivity.ScanSource.Search
                            )
                        }
                    }
                })
            }
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }

    /**
     * This runs on exec. A null controller or session does nothing, and camera exceptions are
     * reported instead of escaping the task.
     */
    private fun pauseCamera(fragment: ScanFragment) {
        try {
            fragment.cameraController?.session?.pause()
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }

    /**
     * Also runs on exec. The scale from the pinch layout is passed to the session as is.
     */
    private fun zoomCamera(fragment: ScanFragment, scale: Float) {
        try {
            fragment.cameraController?.session?.setZoom(scale)
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }

    /**
     * Also runs on exec, in the order setFlash calls were queued, so the last toggle wins.
     */
    private fun applyFlash(fragment: ScanFragment, state: Boolean) {
        try {
            fragment.cameraController?.session?.setTorch(state)
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }
}
