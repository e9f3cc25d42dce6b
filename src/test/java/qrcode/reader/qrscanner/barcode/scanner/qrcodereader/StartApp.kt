/*
 * Drives the app as a launcher would. It starts one activity, lets it run, prints its visible
 * texts and saves a PNG of its window. It then follows whatever activity that one started, until
 * no activity is started or an activity class comes round again. show measures and draws the
 * window, collectTexts walks the view tree, and extras copies system properties into the starting
 * intent.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The start command (not a test: surefire runs it only when named, see README "Start"). It does the
 * host's part and no more: starts the manifest's launcher activity, follows the activities it
 * starts, prints each one with the texts on its screen and saves a picture of it under
 * target/screens/. With -Dstart.activity=<class> it starts that activity instead, with a string
 * extra for each -Dstart.extra.<key>=<value>.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The device's part: a camera allowed and free space on the data partition.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Every block count for the data directory is set to the same large value, so code that
        // checks free storage finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        val named = System.getProperty("start.activity")
        // With no name given, the start intent is the package's launch intent; if the package has
        // none it is null, and the loop below never runs.
        var intent: Intent? = if (named.isNullOrBlank()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            Intent().setClassName(app, named).also { extras(it) }
        }
        val seen = HashSet<String>()
        // seen.add returns false for a class already shown, which ends the walk when two
        // activities keep starting each other.
        while (intent != null && seen.add(intent.component!!.className)) {
            val activity = Robolectric.buildActivity(
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
            ).setup().get()
            ShadowLooper.idleMainLooper()
            show(activity)
            // A named start shows only that one activity, because only the launcher walk follows
            // the next started activity, and null ends the loop.
            intent = if (named.isNullOrBlank()) shadowOf(activity).nextStartedActivity else null
        }
    }

    private fun extras(intent: Intent) {
        // For example, -Dstart.extra.title=Hi puts a string extra with key title and value Hi.
        System.getProperties().stringPropertyNames().filter { it.startsWith("start.extra.") }.forEach {
            intent.putExtra(it.removePrefix("start.extra."), System.getProperty(it))
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        // A window not laid out yet has zero width, and a zero-sized bitmap cannot be created, so
        // the window is first measured and laid out at 1080 by 1920.
        if (root.width == 0) {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, 1080, 1920)
        }
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("== ${activity.javaClass.name}")
        texts.forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // Pictures are named by the activity's simple name, so a later activity with the same
        // simple name overwrites the earlier picture.
        File(dir, activity.javaClass.simpleName + ".png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A view that is not visible skips its whole subtree; texts come out depth-first, a parent
        // before its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
