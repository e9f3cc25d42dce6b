package content

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.URIParsedResult
import C2.SpotifyContent
import C2.TwitterContent
import C2.ViberContent
import C2.WhatsappContent
import model.QrContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import scan.ScanResult

/** The social kinds' code texts: links that ZXing reads as URIs, and Spotify's search URI. */
class LinkFormatsTest {

    /** Checks the kind and that ZXing reads the raw text as this URI. */
    private fun assertUri(expected: String, content: ScanResult, kind: QrContentType) {
        assertEquals(kind, content.format)
        val parsed = ResultParser.parseResult(Result(content.rawContent, null, null, BarcodeFormat.QR_CODE))
        assertEquals(ParsedResultType.URI, parsed.type)
        assertEquals(expected, (parsed as URIParsedResult).uri)
    }

    @Test
    fun profileLinksFromLinkOrId() {
        fun facebook(v: String) = FacebookContent().apply { setValue(v); generate() }
        assertUri("https://www.facebook.com/zuck", facebook(" zuck "), QrContentType.Facebook)
        assertUri("https://facebook.com/groups/1", facebook("facebook.com/groups/1"), QrContentType.Facebook)
        assertUri("http://m.facebook.com/a", facebook("http://m.facebook.com/a"), QrContentType.Facebook)

        assertUri("https://www.instagram.com/nasa", InstagramContent().apply { setValue("@nasa"); generate() }, QrContentType.Instagram)
        assertUri("https://www.paypal.me/ann", PaypalContent().apply { setValue("ann"); generate() }, QrContentType.Paypal)
        assertUri("https://paypal.me/ann/5", PaypalContent().apply { setValue("paypal.me/ann/5"); generate() }, QrContentType.Paypal)
        assertUri("https://www.youtube.com/nasa", YoutubeContent().apply { setValue("nasa"); generate() }, QrContentType.Youtube)
        assertUri("https://youtu.be/abc", YoutubeContent().apply { setValue("https://youtu.be/abc"); generate() }, QrContentType.Youtube)
        assertUri("https://twitter.com/nasa", TwitterContent().apply { setUsername("@nasa"); build() }, QrContentType.Twitter)
        assertUri("https://twitter.com/nasa/status/1", TwitterContent().apply { setUsername("twitter.com/nasa/status/1"); build() }, QrContentType.Twitter)
    }

    @Test
    fun chatLinksFromCountryCodeAndNumber() {
        // The forms pass the country code button's text followed by the number.
        assertUri("https://wa.me/15550100", WhatsappContent().apply { setPhone("+1555-0100"); build() }, QrContentType.Whatsapp)
        assertUri("viber://chat?number=%2B445550100", ViberContent().apply { setPhone("+44 555 0100"); build() }, QrContentType.Viber)
    }

    @Test
    fun spotifySearchKeepsTheShownTextAfterItsPrefix() {
        fun spotify(artist: String, song: String) = SpotifyContent().apply { setArtist(artist); setSong(song); build() }
        assertUri("spotify:search:Adele:Hello", spotify("Adele", "Hello"), QrContentType.Spotify)
        assertEquals("Adele", spotify("Adele", "").rawContent.substring(15))
        // With a space it is no longer a URI to ZXing, only text; the scan side cuts the prefix all the same.
        val spaced = spotify("", "Rolling in the Deep")
        assertEquals(ParsedResultType.TEXT, ResultParser.parseResult(Result(spaced.rawContent, null, null, BarcodeFormat.QR_CODE)).type)
        assertEquals("Rolling in the Deep", spaced.rawContent.substring(15))
    }
}
