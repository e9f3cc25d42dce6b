/*
 * Checks the scan-failure feedback page: tapping the third of five stars fills the first three,
 * and submitting shows a thank-you toast and finishes the page.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

@RunWith(RobolectricTestRunner::class)
class FeedbackForScanFailedActivityTest {

    @Test
    fun aChosenStarFillsThoseUpToItAndSubmitThanksAndCloses() {
        // Registered so the page opens normally rather than showing only the low-storage dialog.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        val page = Robolectric.buildActivity(FeedbackForScanFailedActivity::class.java).setup().get()
        val stars = listOf(R.id.iv_start_1, R.id.iv_start_2, R.id.iv_start_3, R.id.iv_start_4, R.id.iv_start_5)
            .map { page.findViewById<ImageView>(it) }
        stars[2].performClick()

        // Fill is compared by the color of the selected-star resource, so every star's drawable
        // must be a GradientDrawable for the casts to hold.
        val filled = (page.getDrawable(R.drawable.ic_star_selected) as GradientDrawable).color
        assertEquals(listOf(true, true, true, false, false), stars.map { (it.drawable as GradientDrawable).color == filled })
        page.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(page.getString(R.string.feedback_submit_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }
}
