package app.scan2

import result.ResultType
import barcode.BarcodeFormats
import model.ScanFormat
import res.DrawableRes
import res.StringRes
import app.barcode.convert.FormatMapper
import history.ContentType

/**
 * Maps ContentType and ResultType to drawable and string resources.
 */
object BarcodeTypeMapper {

    /**
     * Returns the drawable resource for a ContentType + format combination.
     */
    @JvmStatic
    fun getTypeIconRes(type: ContentType?, format: ScanFormat?): Int {
        // A null type gives the text icon. Types not listed fall back on the format, giving the
        // barcode icon only when a non-null format maps to one that BarcodeFormats.isBarcode
        // accepts.
        return when (type) {
            ContentType.ADDRESSBOOK -> DrawableRes.ic_address_book
            ContentType.CALENDAR -> DrawableRes.ic_calendar
            ContentType.EMAIL_ADDRESS -> DrawableRes.ic_email
            ContentType.FACEBOOK -> DrawableRes.ic_facebook
            ContentType.GEO -> DrawableRes.ic_geo
            ContentType.INSTAGRAM -> DrawableRes.ic_instagram
            ContentType.ISBN -> DrawableRes.ic_isbn
            ContentType.PAYPAL -> DrawableRes.ic_paypal
            ContentType.PRODUCT -> DrawableRes.ic_barcode
            ContentType.SMS -> DrawableRes.ic_sms
            ContentType.SPOTIFY -> DrawableRes.ic_spotify
            ContentType.TEL -> DrawableRes.ic_tel
            ContentType.TWITTER -> DrawableRes.ic_twitter
            ContentType.URI -> DrawableRes.ic_uri
            ContentType.VIBER -> DrawableRes.ic_viber
            ContentType.VIN -> DrawableRes.ic_barcode
            ContentType.WHATSAPP -> DrawableRes.ic_whatsapp
            ContentType.WIFI -> DrawableRes.ic_wifi
            ContentType.YOUTUBE -> DrawableRes.ic_youtube
            null -> DrawableRes.ic_text
            else -> {
                // Fallback for other types — check format
                if (format != null && BarcodeFormats.isBarcode(
                        FormatMapper.toZxingFormat(format)
                    )) DrawableRes.ic_barcode
                else DrawableRes.ic_text
            }
        }
    }

    /**
     * Returns the localized string resource for a ContentType label.
     */
    @JvmStatic
    fun getTypeLabelRes(type: ContentType?, format: ScanFormat?): Int {
        // Mirrors getTypeIconRes case for case, with VIN labelled as a product. A ContentType
        // added to one of these mappings should be added to the other so icon and label agree.
        return when (type) {
            ContentType.ADDRESSBOOK -> StringRes.type_address_book
            ContentType.CALENDAR -> StringRes.type_calendar
            ContentType.EMAIL_ADDRESS -> StringRes.type_email
            ContentType.FACEBOOK -> StringRes.type_facebook
            ContentType.GEO -> StringRes.type_geo
            ContentType.INSTAGRAM -> StringRes.type_instagram
            ContentType.ISBN -> StringRes.type_isbn
            ContentType.PAYPAL -> StringRes.type_paypal
            ContentType.PRODUCT -> StringRes.type_product
            ContentType.SMS -> StringRes.type_sms
            ContentType.SPOTIFY -> StringRes.type_spotify
            ContentType.TEL -> StringRes.type_tel
            ContentType.TWITTER -> StringRes.type_twitter
            ContentType.URI -> StringRes.type_uri
            ContentType.VIBER -> StringRes.type_viber
            ContentType.VIN -> StringRes.type_product
            ContentType.WHATSAPP -> StringRes.type_whatsapp
            ContentType.WIFI -> StringRes.type_wifi
            ContentType.YOUTUBE -> StringRes.type_youtube
            null -> StringRes.type_text
            else -> {
                // Same format fallback as the icon mapping, so an unlisted type shows the barcode
                // label exactly when it shows the barcode icon.
                if (format != null && BarcodeFormats.isBarcode(
                        FormatMapper.toZxingFormat(format)
                    )) StringRes.type_barcode
                else StringRes.type_text
            }
        }
    }

    /**
     * Returns the drawable resource for a ResultType.
     */
    @JvmStatic
    fun getFormatIconRes(type: ResultType?): Int {
        // Covers ResultType rather than ContentType and takes no format, so null and unlisted
        // types always give the text icon. WIFI uses ic_wifi_result here, unlike ic_wifi in
        // getTypeIconRes.
        return when (type) {
            ResultType.TEXT -> DrawableRes.ic_text
            ResultType.BarCode -> DrawableRes.ic_barcode
            ResultType.WIFI -> DrawableRes.ic_wifi_result
            ResultType.URI -> DrawableRes.ic_uri
            ResultType.ADDRESSBOOK -> DrawableRes.ic_address_book
            ResultType.EMAIL_ADDRESS -> DrawableRes.ic_email
            ResultType.TEL -> DrawableRes.ic_tel
            ResultType.SMS -> DrawableRes.ic_sms
            ResultType.CALENDAR -> DrawableRes.ic_calendar
            ResultType.GEO -> DrawableRes.ic_geo
            ResultType.ISBN -> DrawableRes.ic_isbn
            ResultType.FACEBOOK -> DrawableRes.ic_facebook
            ResultType.INSTAGRAM -> DrawableRes.ic_instagram
            ResultType.YOUTUBE -> DrawableRes.ic_youtube
            ResultType.TWITTER -> DrawableRes.ic_twitter
            ResultType.WHATSAPP -> DrawableRes.ic_whatsapp
            ResultType.SPOTIFY -> DrawableRes.ic_spotify
            ResultType.PAYPAL -> DrawableRes.ic_paypal
            ResultType.VIBER -> DrawableRes.ic_viber
            // PRODUCT and VIN share the barcode icon, as in getTypeIconRes.
            ResultType.PRODUCT, ResultType.VIN -> DrawableRes.ic_barcode
            else -> DrawableRes.ic_text
        }
    }

    /**
     * Returns the localized string resource for a ResultType label.
     */
    @JvmStatic
    fun getFormatLabelRes(type: ResultType?): Int {
        // Keep in step with getFormatIconRes. Null and unlisted types give the text label.
        return when (type) {
            ResultType.TEXT -> StringRes.type_text
            ResultType.BarCode -> StringRes.type_barcode
            ResultType.WIFI -> StringRes.type_wifi
            ResultType.URI -> StringRes.type_uri
            ResultType.ADDRESSBOOK -> StringRes.type_address_book
            ResultType.EMAIL_ADDRESS -> StringRes.type_email
            ResultType.TEL -> StringRes.type_tel
            ResultType.SMS -> StringRes.type_sms
            ResultType.CALENDAR -> StringRes.type_calendar
            ResultType.GEO -> StringRes.type_geo
            ResultType.ISBN -> StringRes.type_isbn
            ResultType.FACEBOOK -> StringRes.type_facebook
            ResultType.INSTAGRAM -> StringRes.type_instagram
            ResultType.YOUTUBE -> StringRes.type_youtube
            ResultType.TWITTER -> StringRes.type_twitter
            ResultType.WHATSAPP -> StringRes.type_whatsapp
            ResultType.SPOTIFY -> StringRes.type_spotify
            ResultType.PAYPAL -> StringRes.type_paypal
            ResultType.VIBER -> StringRes.type_viber
            // PRODUCT and VIN share one label, matching their shared icon.
            ResultType.PRODUCT, ResultType.VIN -> StringRes.type_product
            else -> StringRes.type_text
        }
    }
}
