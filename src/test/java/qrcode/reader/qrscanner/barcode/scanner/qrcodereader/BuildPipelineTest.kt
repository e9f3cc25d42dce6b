package qrcode.reader.qrscanner.barcode.scanner.qrcodereader

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {

    @Test
    fun appAndLibraryResourcesReachTheRunningCode() {
        // The manifest's AppCompat theme is the app's own style over the AAR's: setup fails without it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals("QR Code Reader", activity.getString(R.string.appName))
        val bar = LayoutInflater.from(activity).inflate(androidx.appcompat.R.layout.abc_screen_toolbar, null)
        assertTrue(bar.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar) is Toolbar)
    }
}
