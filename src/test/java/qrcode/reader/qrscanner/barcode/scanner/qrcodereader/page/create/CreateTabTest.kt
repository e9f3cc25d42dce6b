/*
 * Drives the main page's Create tab under Robolectric. Each test starts from a fresh MainActivity
 * with camera permission and ample registered storage, then switches to the tab by clicking its
 * bottom-bar container. Helpers find the tab through the fragment tagged "f4", click views and
 * drain the main looper so posted work has run before assertions. The kinds grid is measured at a
 * fixed size so its rows get view holders. Launched activities are read back from the activity's
 * shadow, whose queue is cleared after setup so a test sees only its own launches.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateClipboardActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateSpotifyActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingActivity
import scan.ScanResult

@RunWith(RobolectricTestRunner::class)
class CreateTabTest {
    /**
     * A getter, so each access returns the current test's application instead of keeping one
     * across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun openCreateTab() {
        // Enough free space, or every page shows only the low-storage dialog.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        // Granted before launch so starting the main page does not stop at a camera permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // windowFocusChanged(true) gives the window focus as a real launch would; the looper is
        // then drained so startup work posted to the main thread has run.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper()
        click(R.id.right_tab_container)
        // Setup itself may start activities; clearing them makes nextStartedActivity in a test the
        // first launch caused by that test's own clicks.
        shadowOf(main).clearNextStartedActivities()
    }

    /**
     * Throws if the fragment is missing or has no view yet, so it is only valid after setup has
     * opened the Create tab.
     */
    private fun tab(): View = main.supportFragmentManager.findFragmentByTag("f4")!!.requireView()

    /** Clicks the view [id] on the Create tab, or on the main page's bottom bar. */
    private fun click(id: Int) {
        (main.supportFragmentManager.findFragmentByTag("f4")?.view?.findViewById(id) ?: main.findViewById<View>(id)).performClick()
        // Drained after every click so toasts and launches posted by click handlers exist before
        // the test checks them.
        ShadowLooper.idleMainLooper()
    }

    private fun input(): EditText = tab().findViewById(R.id.et_input)

    /**
     * A RecyclerView binds no rows until it is measured and laid out; this fixed 1080 by 1920 pass
     * gives the visible rows view holders that findViewHolderForAdapterPosition can return.
     */
    private fun grid(): RecyclerView = tab().findViewById<RecyclerView>(R.id.rv_kinds).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the class name of the activity the tapped cell launched, or null if that intent has
     * no component; it fails outright if no row is bound at the position.
     */
    private fun openKind(position: Int): String? {
        grid().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(main).nextStartedActivity.component?.className
    }

    @Test
    fun createWithAWebAddressOpensTheResultPageElseToasts() {
        // Text that is not a web address is rejected with a toast and starts nothing.
        input().setText("hello world")
        click(R.id.tv_create)
        assertEquals(main.getString(R.string.tip_invalid_input), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivityForResult)

        // A bare host name with no scheme is accepted as an address and passed on unchanged.
        input().setText("example.com")
        click(R.id.tv_create)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(1010, started.requestCode)
        assertEquals(CreateResultActivity::class.java.name, started.intent.component?.className)
        // The result is found by type among all extras rather than by key, so the check depends
        // only on exactly one ScanResult being passed.
        val result = started.intent.extras!!.keySet().map { started.intent.extras!!.get(it) }
            .filterIsInstance<ScanResult>().single()
        assertEquals("example.com", result.rawContent)
    }

    @Test
    fun pasteFillsTheFieldOrToastsAndClearEmptiesIt() {
        // The clipboard is set through the framework service, so the tab's paste reads it as it
        // would on a device.
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "no address here"))
        // Clipboard text without an address only toasts and leaves the field empty.
        click(R.id.tv_paste)
        assertEquals(main.getString(R.string.tip_invalid_clipboard), ShadowToast.getTextOfLatestToast())
        assertEquals("", input().text.toString())

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://example.com/a"))
        click(R.id.tv_paste)
        assertEquals("https://example.com/a", input().text.toString())
        // Pasting shows the clear button and clearing hides it again, so its visibility follows
        // whether the field has text.
        assertEquals(View.VISIBLE, tab().findViewById<View>(R.id.iv_clear).visibility)

        click(R.id.iv_clear)
        assertEquals("", input().text.toString())
        assertEquals(View.GONE, tab().findViewById<View>(R.id.iv_clear).visibility)
    }

    @Test
    fun theGridOpensFormsInOrderAndListsEachKindOnce() {
        // The grid holds 17 kinds, from the clipboard form at position 0 to the Spotify form at
        // position 16.
        assertEquals(17, grid().adapter!!.itemCount)
        assertEquals(main.getString(R.string.kind_clipboard),
            grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_kind_label).text)
        assertEquals(CreateClipboardActivity::class.java.name, openKind(0))
        assertEquals(CreateSpotifyActivity::class.java.name, openKind(16))

        // Another tab and back, then the tab's view made again, as a later visit may do.
        click(R.id.tv_mid_tab)
        click(R.id.right_tab_container)
        val fragment = main.supportFragmentManager.findFragmentByTag("f4")!!
        // Detaching drops the fragment's view and attaching builds a new one, both at once through
        // commitNow. The count must still be 17 afterward, not grow with each rebuild.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertEquals(17, grid().adapter!!.itemCount)
    }

    @Test
    fun theSettingsButtonOpensSettings() {
        // click looks in the tab's view first and falls back to the activity only if the tab has
        // no view with that id.
        click(R.id.iv_setting)
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
