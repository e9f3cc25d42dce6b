/*
 * Checks the social-link content builders. The raw text each one builds must be read back by the
 * app's result parser as the matching result type, with ZXing's URIParsedResult holding the
 * expected link. parse wraps the raw text in a QR-code ScanResultModel, runs it through
 * ResultParser with a default ResultViewConfig, and asserts both the builder's kind and the parsed
 * type. assertUri then casts the parsed fields and compares the URI. Each builder is filled and
 * built inside apply before it is passed in.
 */
package content

import com.google.zxing.client.result.URIParsedResult
import android.app.Activity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import parser.ResultViewConfig
import resids.ScanResultModel
import types.ResultType
import C2.SpotifyContent
import C2.TwitterContent
import C2.ViberContent
import C2.WhatsappContent
import model.QrContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import scan.ScanResult

/** The social kinds' code texts read back by the app's parser as their kind, with the link ZXing reads. */
@RunWith(RobolectricTestRunner::class)
class LinkFormatsTest {

    /**
     * Built but never started; it only supplies the context argument the parser takes.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    private fun parse(content: ScanResult, kind: QrContentType, type: ResultType) =
        parser.ResultParser.parse(activity, ScanResultModel(0, resids.BarcodeFormat.QR_CODE, content.rawContent), ResultViewConfig()).also {
            assertEquals(kind, content.format)
            assertEquals(type, it.info().type())
        }

    /** Checks the kind, the parsed type and that the raw text is read as this link. */
    private fun assertUri(expected: String, content: ScanResult, kind: QrContentType, type: ResultType) {
        assertEquals(expected, (parse(content, kind, type).info().fields as URIParsedResult).uri)
    }

    @Test
    fun profileLinksFromLinkOrId() {
        // The value may be a bare id with spaces, a path without a scheme, or a full link. A
        // trimmed id becomes an https www link, a schemeless path gains https without www, and an
        // existing http scheme is kept.
        fun facebook(v: String) = FacebookContent().apply { setValue(v); generate() }
        assertUri("https://www.facebook.com/zuck", facebook(" zuck "), QrContentType.Facebook, ResultType.FACEBOOK)
        assertUri("https://facebook.com/groups/1", facebook("facebook.com/groups/1"), QrContentType.Facebook, ResultType.FACEBOOK)
        assertUri("http://m.facebook.com/a", facebook("http://m.facebook.com/a"), QrContentType.Facebook, ResultType.FACEBOOK)

        // A leading @ is dropped from the handle.
        assertUri("https://www.instagram.com/nasa", InstagramContent().apply { setValue("@nasa"); generate() }, QrContentType.Instagram, ResultType.INSTAGRAM)
        assertUri("https://www.paypal.me/ann", PaypalContent().apply { setValue("ann"); generate() }, QrContentType.Paypal, ResultType.PAYPAL)
        assertUri("https://paypal.me/ann/5", PaypalContent().apply { setValue("paypal.me/ann/5"); generate() }, QrContentType.Paypal, ResultType.PAYPAL)
        // A bare channel id becomes a channel link, while a full short link below is kept as
        // given.
        assertUri("https://www.youtube.com/channel/UCnasa", YoutubeContent().apply { setValue("UCnasa"); generate() }, QrContentType.Youtube, ResultType.YOUTUBE)
        assertUri("https://youtu.be/abc", YoutubeContent().apply { setValue("https://youtu.be/abc"); generate() }, QrContentType.Youtube, ResultType.YOUTUBE)
        // Twitter accepts either a handle or a pasted status path through the same setter.
        assertUri("https://twitter.com/nasa", TwitterContent().apply { setUsername("@nasa"); build() }, QrContentType.Twitter, ResultType.TWITTER)
        assertUri("https://twitter.com/nasa/status/1", TwitterContent().apply { setUsername("twitter.com/nasa/status/1"); build() }, QrContentType.Twitter, ResultType.TWITTER)
    }

    @Test
    fun chatLinksFromCountryCodeAndNumber() {
        // The forms pass the country code button's text followed by the number.
        assertUri("https://wa.me/15550100", WhatsappContent().apply { setPhone("+1555-0100"); build() }, QrContentType.Whatsapp, ResultType.WHATSAPP)
        // Here the plus is kept, percent-encoded as %2B, and the spaces are dropped. The chat link
        // above drops both the plus and the dash instead.
        assertUri("viber://chat?number=%2B445550100", ViberContent().apply { setPhone("+44 555 0100"); build() }, QrContentType.Viber, ResultType.VIBER)
    }

    @Test
    fun spotifySearchKeepsTheShownTextAfterItsPrefix() {
        fun spotify(artist: String, song: String) = SpotifyContent().apply { setArtist(artist); setSong(song); build() }
        // Artist and song follow the search prefix, joined by colons.
        assertUri("spotify:search:Adele:Hello", spotify("Adele", "Hello"), QrContentType.Spotify, ResultType.SPOTIFY)
        // The prefix spotify:search: is 15 characters long, so substring(15) leaves what follows
        // it. With an empty song only the artist remains, with no trailing colon.
        assertEquals("Adele", spotify("Adele", "").rawContent.substring(15))
        // With a space it is no longer a URI to ZXing, only text, yet still a Spotify search; the scan
        // side cuts the prefix all the same.
        val spaced = spotify("", "Rolling in the Deep")
        // Only the kind and the type are asserted, since the parsed fields are not a URI result
        // here.
        parse(spaced, QrContentType.Spotify, ResultType.SPOTIFY)
        assertEquals("Rolling in the Deep", spaced.rawContent.substring(15))
    }
}
