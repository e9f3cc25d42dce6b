/*
 * Turns a scanned result's content category, or its result type, into the icon and label resource
 * ids that the UI shows. Each of the four lookups is a stateless `when`. The two ContentType
 * lookups also take the ZXing format, so a content type without its own branch still falls back to
 * a barcode or a text look, chosen by format. The ResultType lookups never consult a format and
 * send anything unlisted, including null, to the text resources. Icon and label lookups for the
 * same input are kept in step case by case, so changing one mapping usually needs the matching
 * change in its twin.
 */
package app.scan2

import types.ResultType
import barcode.BarcodeFormats
import com.google.zxing.BarcodeFormat
import app.barcode.convert.FormatMapper
import history.ContentType
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * Maps ContentType and ResultType to drawable and string resources.
 */
object BarcodeTypeMapper {

    /**
     * Returns the drawable resource for a ContentType + format combination.
     */
    @JvmStatic
    fun getTypeIconRes(type: ContentType?, format: BarcodeFormat?): Int {
        // A null type is treated as plain text whatever the format; only non-null types without
        // their own branch reach the format check below.
        return when (type) {
            ContentType.ADDRESSBOOK -> R.drawable.ic_address_book
            ContentType.CALENDAR -> R.drawable.ic_calendar
            ContentType.EMAIL_ADDRESS -> R.drawable.ic_email
            ContentType.FACEBOOK -> R.drawable.ic_facebook
            ContentType.GEO -> R.drawable.ic_geo
            ContentType.INSTAGRAM -> R.drawable.ic_instagram
            ContentType.ISBN -> R.drawable.ic_isbn
            ContentType.PAYPAL -> R.drawable.ic_paypal
            ContentType.PRODUCT -> R.drawable.ic_barcode
            ContentType.SMS -> R.drawable.ic_sms
            ContentType.SPOTIFY -> R.drawable.ic_spotify
            ContentType.TEL -> R.drawable.ic_tel
            ContentType.TWITTER -> R.drawable.ic_twitter
            ContentType.URI -> R.drawable.ic_uri
            ContentType.VIBER -> R.drawable.ic_viber
            // VIN shares the product barcode icon rather than having its own, and its label in
            // getTypeLabelRes likewise maps to the product string.
            ContentType.VIN -> R.drawable.ic_barcode
            ContentType.WHATSAPP -> R.drawable.ic_whatsapp
            ContentType.WIFI -> R.drawable.ic_wifi
            ContentType.YOUTUBE -> R.drawable.ic_youtube
            null -> R.drawable.ic_text
            else -> {
                // Fallback for other types — check format
                if (format != null && BarcodeFormats.isBarcode(
                        FormatMapper.fromZxingFormat(format)
                    )) R.drawable.ic_barcode
                else R.drawable.ic_text
            }
        }
    }

    /**
     * Returns the localized string resource for a ContentType label.
     */
    @JvmStatic
    fun getTypeLabelRes(type: ContentType?, format: BarcodeFormat?): Int {
        // Mirrors getTypeIconRes branch for branch, so each type's label matches its icon, and a
        // null type again means text.
        return when (type) {
            ContentType.ADDRESSBOOK -> R.string.type_address_book
            ContentType.CALENDAR -> R.string.type_calendar
            ContentType.EMAIL_ADDRESS -> R.string.type_email
            ContentType.FACEBOOK -> R.string.type_facebook
            ContentType.GEO -> R.string.type_geo
            ContentType.INSTAGRAM -> R.string.type_instagram
            ContentType.ISBN -> R.string.type_isbn
            ContentType.PAYPAL -> R.string.type_paypal
            ContentType.PRODUCT -> R.string.type_product
            ContentType.SMS -> R.string.type_sms
            ContentType.SPOTIFY -> R.string.type_spotify
            ContentType.TEL -> R.string.type_tel
            ContentType.TWITTER -> R.string.type_twitter
            ContentType.URI -> R.string.type_uri
            ContentType.VIBER -> R.string.type_viber
            // VIN reuses the product label, matching its product barcode icon.
            ContentType.VIN -> R.string.type_product
            ContentType.WHATSAPP -> R.string.type_whatsapp
            ContentType.WIFI -> R.string.type_wifi
            ContentType.YOUTUBE -> R.string.type_youtube
            null -> R.string.type_text
            else -> {
                // A format counts only when it is non-null and classed as a barcode after
                // conversion to the app's own format type; an unlisted type with a null format, or
                // with a format not classed as a barcode, gets the text label.
                if (format != null && BarcodeFormats.isBarcode(
                        FormatMapper.fromZxingFormat(format)
                    )) R.string.type_barcode
                else R.string.type_text
            }
        }
    }

    /**
     * Returns the drawable resource for a ResultType.
     */
    @JvmStatic
    fun getFormatIconRes(type: ResultType?): Int {
        // Unlike the ContentType lookups, no format is consulted here; a null type, or any value
        // without a branch, falls to the text icon.
        return when (type) {
            ResultType.TEXT -> R.drawable.ic_text
            ResultType.BarCode -> R.drawable.ic_barcode
            // WIFI results use a different drawable from the ic_wifi one that ContentType.WIFI
            // gets in getTypeIconRes.
            ResultType.WIFI -> R.drawable.ic_wifi_result
            ResultType.URI -> R.drawable.ic_uri
            ResultType.ADDRESSBOOK -> R.drawable.ic_address_book
            ResultType.EMAIL_ADDRESS -> R.drawable.ic_email
            ResultType.TEL -> R.drawable.ic_tel
            ResultType.SMS -> R.drawable.ic_sms
            ResultType.CALENDAR -> R.drawable.ic_calendar
            ResultType.GEO -> R.drawable.ic_geo
            ResultType.ISBN -> R.drawable.ic_isbn
            ResultType.FACEBOOK -> R.drawable.ic_facebook
            ResultType.INSTAGRAM -> R.drawable.ic_instagram
            ResultType.YOUTUBE -> R.drawable.ic_youtube
            ResultType.TWITTER -> R.drawable.ic_twitter
            ResultType.WHATSAPP -> R.drawable.ic_whatsapp
            ResultType.SPOTIFY -> R.drawable.ic_spotify
            ResultType.PAYPAL -> R.drawable.ic_paypal
            ResultType.VIBER -> R.drawable.ic_viber
            // PRODUCT and VIN share the generic barcode icon, the same one that BarCode gets
            // above.
            ResultType.PRODUCT, ResultType.VIN -> R.drawable.ic_barcode
            else -> R.drawable.ic_text
        }
    }

    /**
     * Returns the localized string resource for a ResultType label.
     */
    @JvmStatic
    fun getFormatLabelRes(type: ResultType?): Int {
        // Paired with getFormatIconRes: each listed ResultType gets the label matching its icon,
        // and null or unlisted values get the text label.
        return when (type) {
            ResultType.TEXT -> R.string.type_text
            ResultType.BarCode -> R.string.type_barcode
            ResultType.WIFI -> R.string.type_wifi
            ResultType.URI -> R.string.type_uri
            ResultType.ADDRESSBOOK -> R.string.type_address_book
            ResultType.EMAIL_ADDRESS -> R.string.type_email
            ResultType.TEL -> R.string.type_tel
            ResultType.SMS -> R.string.type_sms
            ResultType.CALENDAR -> R.string.type_calendar
            ResultType.GEO -> R.string.type_geo
            ResultType.ISBN -> R.string.type_isbn
            ResultType.FACEBOOK -> R.string.type_facebook
            ResultType.INSTAGRAM -> R.string.type_instagram
            ResultType.YOUTUBE -> R.string.type_youtube
            ResultType.TWITTER -> R.string.type_twitter
            ResultType.WHATSAPP -> R.string.type_whatsapp
            ResultType.SPOTIFY -> R.string.type_spotify
            ResultType.PAYPAL -> R.string.type_paypal
            ResultType.VIBER -> R.string.type_viber
            // Both product-like types share one label, matching the VIN-to-product mapping in
            // getTypeLabelRes.
            ResultType.PRODUCT, ResultType.VIN -> R.string.type_product
            else -> R.string.type_text
        }
    }
}
