/*
 * Base activity that localizes its context from a saved language, then in onCreate either shows a
 * low-storage dialog and stops, or inflates the subclass layout, enables edge-to-edge drawing,
 * runs initViews then initData, and logs a page view. Lifecycle callbacks record resumed and
 * stopped state through overridable setters, and two helpers pad a given view clear of the system
 * bars or the keyboard.
 */
package app.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.dialog.FileChooser
import app.scan2.Analytics
import app.scan2.LocaleUtils
import storage.StorageUtils

abstract class BaseActivity : AppCompatActivity() {
    private var stopped = true
    private var resumed = false

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()

    open fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    open fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    /**
     * Runs before onCreate, so all resources this activity loads come from the localized context.
     */
    override fun attachBaseContext(newBase: Context) {
        val languageIndex = LocaleUtils.getSavedLanguageIndex(newBase)
        val context = LocaleUtils.createLocalizedContext(newBase, languageIndex)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (StorageUtils.availableSpace() < 50) {
            FileChooser.showLowStorageDialog(this)
            // Returning here skips setContentView and both init hooks, so no subclass views exist
            // on this path.
            return
        } else {
            setContentView(getLayoutId())
            enableEdgeToEdge()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Solid black navigation bar below Android O
                window.navigationBarColor = Color.BLACK
            }
            initViews()
            initData()
            Analytics.logPageStats(getScreenName())
        }
    }

    override fun onPause() {
        setResumed(false)
        super.onPause()
    }

    override fun onResume() {
        setResumed(true)
        super.onResume()
    }

    override fun onStart() {
        setStopped(false)
        super.onStart()
    }

    override fun onStop() {
        setStopped(true)
        super.onStop()
    }


    protected fun enableEdgeToEdge(targetView: View?) {
        // Failures while setting up the insets are ignored
        try {
            // With a null view the decor keeps fitting system windows and no listener is set.
            if (targetView == null) {
                return
            }
            // Enable edge to edge to enable handle insets
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.setOnApplyWindowInsetsListener(targetView) { view, windowInsets ->
                applySystemBarsInsets(view, windowInsets)
            }
        } catch (e: Throwable) {
        }
    }

    protected fun enableInsetsView(targetView: View?, top: Boolean = true, bottom: Boolean = true) {
        if (targetView == null) {
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(targetView) { view, windowInsets ->
            applyInsetsPadding(top, bottom, view, windowInsets)
        }
    }

    private fun applySystemBarsInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Example: keyboard open with an ime bottom of 800 and a navigation bar of 48 gives bottom
        // padding 800, and with the keyboard closed it is 48. Left and right padding are always 0.
        val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        val ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottomInset = if (imeVisible) ime.bottom else insets.bottom
        view.setPadding(0, insets.top, 0, bottomInset)
        return windowInsets
    }

    private fun applyInsetsPadding(top: Boolean, bottom: Boolean, view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // With top false, a status bar inset of 60 is ignored, so the view can sit under the
        // status bar while still clearing the side and bottom bars.
        view.setPadding(insets.left, if (top) insets.top else 0, insets.right, if (bottom) insets.bottom else 0)
        return windowInsets
    }

    /**
     * Defaults to the runtime subclass's simple name, which onCreate sends to Analytics.
     */
    protected open fun getScreenName(): String {
        return this::class.java.simpleName
    }
}
