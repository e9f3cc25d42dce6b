/*
 * Starts the offer page and checks that its WebView loads the URL from AppConfig with JavaScript
 * on, and that a market: link is claimed by the WebView client (shouldOverrideUrlLoading returns
 * true) and passed on unchanged as an ACTION_VIEW intent for another app to handle.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting

import android.content.Intent
import android.webkit.WebView
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

@RunWith(RobolectricTestRunner::class)
class AmazonActivityTest {

    @Test
    fun loadsTheOfferPageWithScriptsAndHandsOtherLinksToOtherApps() {
        val page = Robolectric.buildActivity(AmazonActivity::class.java).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals(AppConfig.getAmazonUrl(), shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "market://details?id=x"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=x", started.dataString)
    }
}
