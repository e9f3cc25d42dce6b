/*
 * Runs the real MainActivity under Robolectric to check the camera tab (fragment tag f1) and the
 * camera-permission page (f0). open grants the camera permission, unless told not to, and then
 * builds the activity. camera hands the scan fragment its preview surface and pulls the shadow
 * Camera out of the fragment's private capture manager by reflection. frame and qr render a
 * ZXing-encoded code into a synthetic NV21 preview frame. scanned feeds that frame to the preview
 * callback and polls until the result activity starts or the wait runs out. answer replays the
 * system permission dialog's result into the activity.
 */
package app.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Environment
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.EditText
import capture.CaptureManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToneGenerator
import preview.CameraPreviewView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import resids.ScanResultModel
import java.io.File
import java.time.Duration

/** The camera tab (page f1) and the camera permission page (f0) in the real MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ScanTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /**
     * Turns the beep setting off after every test, so a test that enabled it leaves no beep behind
     * for the next one.
     */
    @After
    fun beepOff() = SettingPrefs.getInstance().setBeepEnabled(false)

    @Before
    fun freeSpace() {
        // Reports ample free space on the data directory. With too little, pages show only the
        // low-storage dialog instead of their content.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(cameraAllowed: Boolean = true): ActivityController<MainActivity> {
        // Without this grant the activity requests the permission on start, and the permission
        // tests answer that request through answer.
        if (cameraAllowed) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        idle()
        return controller
    }

    private fun page(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)

    /**
     * True only when a fragment with that tag exists, is added and is not hidden. A missing
     * fragment gives false.
     */
    private fun shown(tag: String) = page(tag)?.let { it.isAdded && !it.isHidden } == true

    /** The preview surface is there: the visible tab opens the camera; the shadow camera is returned. */
    private fun camera(): Camera {
        val scan = page("f1") as ScanFragment
        // The test surface is never really created, so the surface callback is invoked by hand
        // with the preview view's holder.
        scan.surfaceCreated(scan.requireView().findViewById<CameraPreviewView>(R.id.preview_view).holder)
        // cameraController is private and is read by reflection, so renaming that field breaks
        // every test that calls camera.
        val field = ScanFragment::class.java.getDeclaredField("cameraController").apply { isAccessible = true }
        return (field.get(scan) as CaptureManager).session.cameraHolder!!.camera
    }

    /** A 640x480 NV21 frame, white, with the code's black modules in the middle. */
    private fun frame(code: BitMatrix): ByteArray {
        // An NV21 frame holds a full-size luminance plane, one byte per pixel, followed by chroma
        // at quarter resolution: 640*480 = 307200 bytes, then 153600 more.
        val w = 640
        val h = 480
        // Centres the code: a 300x300 QR gives left = (640 - 300) / 2 = 170 and top = (480 - 300)
        // / 2 = 90.
        val left = (w - code.width) / 2
        val top = (h - code.height) / 2
        val luminance = ByteArray(w * h) { i ->
            val x = i % w - left
            // x and y are relative to the code's top-left corner. Pixels outside the code, and
            // modules that are off, stay white at 255.
            val y = i / w - top
            if (x in 0 until code.width && y in 0 until code.height && code.get(x, y)) 0 else 255.toByte()
        }
        // 128 in both chroma channels means no colour, so the decoder sees a plain grey-scale
        // picture.
        return luminance + ByteArray(w * h / 2) { 128.toByte() }
    }

    private fun qr(text: String) = frame(QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300))

    /** The result page's intent once the frame is decoded and its snapshot saved, or null within the wait. */
    private fun scanned(camera: Camera, frame: ByteArray, waitMs: Long = 5000): Intent? {
        shadowOf(camera).invokePreviewCallback(frame)
        // The result can arrive asynchronously. The loop therefore sleeps in real time and idles
        // the main looper until the result page starts or waitMs elapses.
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
            // nextStartedActivity also removes the intent it returns, so each started activity is
            // seen only once.
            shadowOf(main).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun assertResult(intent: Intent?, text: String, format: resids.BarcodeFormat, source: String) {
        assertEquals(ScanResultActivity::class.java.name, intent?.component?.className)
        val result = ScanResultModel.fromJson(intent!!.getStringExtra("ik_scan_result_json")!!)
        assertEquals(text, result.content())
        assertEquals(format, result.format())
        assertEquals(source, intent.getStringExtra("ik_scan_from"))
    }

    @Test
    fun aQrCodeAndAnEan13FrameOpenTheResultPageAfterSnapshotBeepAndVibration() {
        SettingPrefs.getInstance().setBeepEnabled(true)
        open()
        assertResult(scanned(camera(), qr("https://example.com/a")), "https://example.com/a", resids.BarcodeFormat.QR_CODE, "Camera")
        // The snapshot lands in the cache directory, named after the decoded format.
        assertTrue(File(app.cacheDir, "QR_CODE.jpg").exists())
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)

        // Back on the tab after another one: the camera opens again and a new code is taken at once.
        main.findViewById<View>(R.id.tv_mid_tab).performClick()
        main.findViewById<View>(R.id.left_tab_container).performClick()
        idle()
        // The 13-digit code is drawn 400x120, which frame centres at left (640 - 400) / 2 = 120
        // and top (480 - 120) / 2 = 180.
        val ean = EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 400, 120)
        assertResult(scanned(camera(), frame(ean)), "5901234123457", resids.BarcodeFormat.EAN_13, "Camera")
    }

    @Test
    fun aCodeWithinTwoSecondsOfTheLastIsDroppedAndTheBeepFollowsTheSetting() {
        SettingPrefs.getInstance().setBeepEnabled(false)
        open()
        // The same camera serves all three scans, so the duplicate guard sees them as back-to-back
        // frames.
        val camera = camera()
        assertNotNull(scanned(camera, qr("first")))
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty())
        // A second code within two seconds of the first result is dropped, so a 1500 ms wait
        // yields no result page.
        assertNull(scanned(camera, qr("second"), waitMs = 1500))
        // The 1500 ms already waited plus 600 ms puts the next frame more than two seconds after
        // the first result, so it is accepted.
        Thread.sleep(600)
        assertResult(scanned(camera, qr("second")), "second", resids.BarcodeFormat.QR_CODE, "Camera")
    }

    @Test
    fun theFlashButtonTurnsTheTorchOnAndOff() {
        open()
        val camera = camera()
        // Declares off and torch as the supported flash modes, so the flash button has a torch
        // mode to switch to.
        camera.parameters.set("flash-mode-values", "off,torch")
        val flash = main.findViewById<View>(R.id.iv_flash)
        flash.performClick()
        awaitFlash(camera, Camera.Parameters.FLASH_MODE_TORCH)
        flash.performClick()
        awaitFlash(camera, Camera.Parameters.FLASH_MODE_OFF)
    }

    private fun awaitFlash(camera: Camera, mode: String) {
        val end = System.currentTimeMillis() + 2000
        // The flash change may be applied off the test thread, so the parameters are polled for up
        // to two seconds before the final assert.
        while (camera.parameters.flashMode != mode && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(mode, camera.parameters.flashMode)
    }

    @Test
    fun aTypedCodeOpensTheResultPageFromSearchAndAnEmptyOneIsRefused() {
        open()
        main.findViewById<View>(R.id.fl_input).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Confirming with an empty field keeps the dialog open, shows the error text and starts
        // nothing.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_error).visibility)
        assertNull(shadowOf(main).nextStartedActivity)

        // Past the button's 500 ms guard against double taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        dialog.findViewById<EditText>(R.id.et_input).setText("5901234123457")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // A typed 13-digit number is recognised as EAN-13, and the source is Search instead of
        // Camera.
        assertResult(shadowOf(main).nextStartedActivity, "5901234123457", resids.BarcodeFormat.EAN_13, "Search")
    }

    /** The system's answer to the pending camera request, as its permission dialog returns it. */
    private fun answer(granted: Boolean) {
        // The request Robolectric recorded carries the permission names and request code that the
        // result must echo.
        val request = shadowOf(main).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Mirrors the framework's permission result: the names that were asked for and one code
        // for each, 0 for granted and -1 for denied.
        val result = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1))
        // Delivered through the activity-result path under the key the framework uses for
        // permission requests, so the activity's permission callback runs.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result)
        // Gives the activity 200 ms of main-looper time to act on the answer, such as switching
        // pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun afterARefusalThePermissionPageShowsItsMessageAndBothButtons() {
        // The system's permission dialog pauses the page; the answer comes before it resumes.
        val controller = open(cameraAllowed = false).pause()
        answer(granted = false)
        controller.resume()
        idle()
        assertTrue(shown("f0"))
        for (id in intArrayOf(R.id.permissionMessage, R.id.openSettingsButton, R.id.retryButton)) {
            assertTrue(main.findViewById<View>(id).isShown)
        }
    }

    @Test
    fun theSettingsButtonOpensTheAppDetailsAndAGrantThereShowsTheScanPage() {
        val controller = open(cameraAllowed = false)
        answer(granted = false)
        assertTrue(shown("f0"))
        main.findViewById<View>(R.id.openSettingsButton).performClick()
        // The intent targets this app's own details screen through a package: data URI.
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Walking the activity through stop, restart and resume mirrors the return from the
        // settings screen, where the new grant replaces f0 with the scan page.
        controller.pause().stop().restart().start().resume()
        idle()
        assertTrue(shown("f1"))
        assertFalse(shown("f0"))
    }

    @Test
    fun theRetryButtonAsksAgainAndAGrantShowsTheScanPage() {
        open(cameraAllowed = false)
        answer(granted = false)
        val first = shadowOf(main).lastRequestedPermission
        main.findViewById<View>(R.id.retryButton).performClick()
        val again = shadowOf(main).lastRequestedPermission
        // A new request object shows that retry asked again instead of reusing the earlier
        // request.
        assertNotSame(first, again)
        assertEquals(listOf(Manifest.permission.CAMERA), again.requestedPermissions.toList())
        // The scan page stays hidden until the answer arrives.
        assertFalse(shown("f1"))
        answer(granted = true)
        assertTrue(shown("f1"))
        assertFalse(shown("f0"))
    }
}
