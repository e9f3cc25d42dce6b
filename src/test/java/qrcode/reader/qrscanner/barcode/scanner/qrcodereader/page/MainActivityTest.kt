/*
 * Starts the splash and main activities in Robolectric with camera permission and free storage,
 * then drives them through taps, back presses, key events and activity results. main builds
 * MainActivity and idles the main looper so that posted work settles. shown asks whether the
 * fragment with a given tag is added and not hidden, and click taps a view and idles again.
 * Started activities, dialogs and toasts are read back through Robolectric shadows. The checks
 * cover the routing from splash to main, from each tab to its fragment and from a picked picture
 * to the album scan, and the dialogs the back key opens.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.config.AppPrefs
import app.scan2.ScanSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateKindActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.ScanAlbumActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun freeSpace() {
        // Enough free space, or every page shows only the low-storage dialog.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
    }

    private fun main(): MainActivity {
        // The permission is granted before the activity is built, so the activity is never shown a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * A tag with no fragment counts as not shown, and so does a fragment that is added but hidden.
     */
    private fun shown(activity: MainActivity, tag: String): Boolean =
        activity.supportFragmentManager.findFragmentByTag(tag)?.let { it.isAdded && !it.isHidden } == true

    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun splashOpensMainOnceAndTheDebugEntryStays() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The first started activity must be MainActivity and there must be no second one, so main
        // is opened exactly once, and the splash then finishes.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)

        // With the from_source extra set to debug_splash, the splash starts nothing and stays
        // open.
        val debug = Robolectric.buildActivity(
            SplashActivity::class.java, Intent().putExtra("from_source", "debug_splash")
        ).setup().get()
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(debug).nextStartedActivity)
        assertFalse(debug.isFinishing)
    }

    @Test
    fun eachTabShowsItsPageAndBackReturnsToScan() {
        val activity = main()
        assertTrue(shown(activity, "f1"))

        click(activity, R.id.tv_mid_tab)
        assertTrue(shown(activity, "f2"))
        assertFalse(shown(activity, "f1"))
        // Back from the fragment tagged f2 returns to f1.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(shown(activity, "f1"))

        click(activity, R.id.right_tab_container)
        assertTrue(shown(activity, "f4"))
        // The Create tab is drawn selected, the Scan tab not.
        assertEquals(activity.getColor(R.color.home_menu_color), activity.findViewById<TextView>(R.id.tv_right_tab).currentTextColor)
        assertEquals(activity.getColor(R.color.home_menu_unselected_color), activity.findViewById<TextView>(R.id.tv_left_tab).currentTextColor)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(shown(activity, "f1"))
        // Back from f4 also returns to f1 instead of leaving the app.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPickedPictureGoesToTheAlbumScan() {
        val activity = main()
        activity.pickImage()
        // pickImage must start its picker for a result with request code 101, which receiveResult
        // then answers.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, pick.requestCode)
        val picture = Uri.parse("content://media/external/images/media/7")
        // The result carries the picture only as the intent's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        val album = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanAlbumActivity::class.java.name, album.intent.component?.className)
        assertEquals(6888, album.requestCode)
        // The URI may travel either in the intent's URI form or in its extras, so the check passes
        // wherever the album page receives it.
        assertTrue(album.intent.toUri(0).contains(picture.toString()) || album.intent.extras.toString().contains(picture.toString()))
    }

    @Test
    fun aCreateResultAsksForTheLengthToast() {
        val activity = main()
        // Request code and result code are both 1010, with the toast extra set to true.
        activity.onActivityResult(1010, 1010, Intent().putExtra(CreateKindActivity.EXTRA_TOAST, true))
        assertEquals(activity.getString(R.string.html_max_length), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBackKeyOnScanAsksOnceThenOffersTypingAndOtherKeysDoNot() {
        // The sandbox keeps the app's static flags from earlier tests: start as a new process does.
        AppPrefs::class.java.getDeclaredField("mainAskSatisfyDialogShown").apply { isAccessible = true }.setBoolean(null, false)
        ScanResultActivity::class.java.getDeclaredField("isResultShown").apply { isAccessible = true }.setBoolean(null, false)
        // The preferences are also fixed, so which dialog the back key opens does not depend on
        // what earlier tests left behind.
        AppPrefs.rateUsType = 1
        AppPrefs.getInstance().setShowFeedbackActivity(false)
        AppPrefs.getInstance().setScanFeedbackShown(false)
        ScanSettings.getInstance().setShowInputTipsDialog(false)
        val activity = main()
        // A volume key must open no dialog and must not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        ShadowLooper.idleMainLooper()
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(activity.isFinishing)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // onKeyDown returns true, so the back key is consumed and a dialog opens instead of the
        // activity closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        // The negative button must lead to FeedbackActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A second back press opens a dialog again, and its positive button opens another dialog
        // that has an input field.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.et_input))
    }
}
