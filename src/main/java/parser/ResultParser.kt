/*
 * Turns a scan record into a ParsedResult: ZXing picks the field parser, its type is mapped onto
 * the app's ResultType, and links and unrecognised texts are checked for social services by scheme
 * and host. Wi-Fi results get the WifiParsedResult subclass, all others the base class.
 */
package parser

import android.app.Activity
import android.net.Uri
import app.barcode.convert.FormatMapper
import barcode.BarcodeFormats
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.URIParsedResult
import resids.ScanResultModel
import types.ResultType
import wifi.WifiParsedResult
import java.util.Locale

object ResultParser {

    /**
     * Reads the scanned text with ZXing's result parsers, then tells the social links apart from
     * other web links by their host or scheme.
     */
    @JvmStatic
    fun parse(activity: Activity, model: ScanResultModel, config: ResultViewConfig): ParsedResult {
        val text = model.content()
        // ZXing's parsers take a Result; the format is passed on because product and ISBN parsing
        // only accept UPC/EAN formats, while raw bytes and points are not needed.
        val fields = com.google.zxing.client.result.ResultParser.parseResult(
            Result(text, null, null, FormatMapper.toBarcodeFormat(model.format()))
        )
        // Every ZXing type not listed, such as plain text, first gets the social check on the raw
        // text, then BarCode when the scanned format is a barcode format, else TEXT.
        val type = when (fields.type) {
            ParsedResultType.ADDRESSBOOK -> ResultType.ADDRESSBOOK
            ParsedResultType.EMAIL_ADDRESS -> ResultType.EMAIL_ADDRESS
            ParsedResultType.PRODUCT -> ResultType.PRODUCT
            ParsedResultType.URI -> socialType((fields as URIParsedResult).uri) ?: ResultType.URI
            ParsedResultType.GEO -> ResultType.GEO
            ParsedResultType.TEL -> ResultType.TEL
            ParsedResultType.SMS -> ResultType.SMS
            ParsedResultType.CALENDAR -> ResultType.CALENDAR
            ParsedResultType.WIFI -> ResultType.WIFI
            ParsedResultType.ISBN -> ResultType.ISBN
            ParsedResultType.VIN -> ResultType.VIN
            else -> socialType(text) ?: if (BarcodeFormats.isBarcode(model.format())) ResultType.BarCode else ResultType.TEXT
        }
        val info = ResultInfo(type, fields)
        return if (type == ResultType.WIFI) {
            WifiParsedResult(activity, info, text, config)
        } else {
            ParsedResult(activity, info, text, config)
        }
    }

    private fun socialType(text: String): ResultType? {
        val lower = text.trim().lowercase(Locale.ROOT)
        when {
            lower.startsWith("spotify:") -> return ResultType.SPOTIFY
            lower.startsWith("whatsapp:") -> return ResultType.WHATSAPP
            lower.startsWith("viber:") -> return ResultType.VIBER
        }
        val host = Uri.parse(lower).host?.removePrefix("www.")?.removePrefix("m.") ?: return null
        return when {
            host == "facebook.com" || host == "fb.com" || host == "fb.me" -> ResultType.FACEBOOK
            host == "instagram.com" -> ResultType.INSTAGRAM
            host == "youtube.com" || host == "youtu.be" -> ResultType.YOUTUBE
            host == "twitter.com" || host == "x.com" -> ResultType.TWITTER
            host == "wa.me" || host == "api.whatsapp.com" -> ResultType.WHATSAPP
            host == "paypal.me" || host == "paypal.com" -> ResultType.PAYPAL
            host == "open.spotify.com" -> ResultType.SPOTIFY
            else -> null
        }
    }
}
