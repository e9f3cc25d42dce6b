/*
 * Converts barcode enums between the ZXing library, the app's own format enum and the history
 * module's kind enum. Each function is one stateless when over enum constants, so calls can happen
 * in any order. fromZxingFormat is the only one with a fallback branch. The other three have no
 * else, so a constant added to AppBarcodeFormat, BarcodeKind or QrContentType stops compilation
 * until it is mapped. Within each pair, converting one way and back returns the starting constant
 * for every listed value.
 */
package app.barcode.convert

import com.google.zxing.BarcodeFormat
import model.QrContentType
import history.BarcodeKind
import resids.BarcodeFormat as AppBarcodeFormat

/**
 * Maps ZXing formats to the app's BarcodeFormat (imported as AppBarcodeFormat, since ZXing's
 * holds the plain name) and BarcodeKind to QrContentType, each in both directions. Each pair of
 * functions must be kept in step, one branch per constant.
 */
object FormatMapper {

    @JvmStatic
    fun fromZxingFormat(barcodeFormat: BarcodeFormat): AppBarcodeFormat {
        // A ZXing value not matched by a named branch reaches the else branch and comes back as
        // QR_CODE, so it is reported as a QR code and does not throw.
        return when(barcodeFormat) {
            BarcodeFormat.AZTEC -> AppBarcodeFormat.AZTEC
            BarcodeFormat.CODABAR -> AppBarcodeFormat.CODABAR
            BarcodeFormat.CODE_39 -> AppBarcodeFormat.CODE_39
            BarcodeFormat.CODE_93 -> AppBarcodeFormat.CODE_93
            BarcodeFormat.CODE_128 -> AppBarcodeFormat.CODE_128
            BarcodeFormat.DATA_MATRIX -> AppBarcodeFormat.DATA_MATRIX
            BarcodeFormat.EAN_8 -> AppBarcodeFormat.EAN_8
            BarcodeFormat.EAN_13 -> AppBarcodeFormat.EAN_13
            BarcodeFormat.ITF -> AppBarcodeFormat.ITF
            BarcodeFormat.MAXICODE -> AppBarcodeFormat.MAXICODE
            BarcodeFormat.PDF_417 -> AppBarcodeFormat.PDF_417
            BarcodeFormat.QR_CODE -> AppBarcodeFormat.QR_CODE
            BarcodeFormat.RSS_14 -> AppBarcodeFormat.RSS_14
            BarcodeFormat.RSS_EXPANDED -> AppBarcodeFormat.RSS_EXPANDED
            BarcodeFormat.UPC_A -> AppBarcodeFormat.UPC_A
            BarcodeFormat.UPC_E -> AppBarcodeFormat.UPC_E
            BarcodeFormat.UPC_EAN_EXTENSION -> AppBarcodeFormat.UPC_EAN_EXTENSION
            else -> AppBarcodeFormat.QR_CODE
        }
    }


    /**
     * This is the inverse of fromZxingFormat: for each of the 17 app constants f,
     * fromZxingFormat(toBarcodeFormat(f)) returns f.
     */
    @JvmStatic
    fun toBarcodeFormat(codeFormat: AppBarcodeFormat): BarcodeFormat {
        // There is no else branch, so this when must cover every AppBarcodeFormat value. A
        // new value will not compile until it is mapped here.
        return when(codeFormat) {
            AppBarcodeFormat.AZTEC -> BarcodeFormat.AZTEC
            AppBarcodeFormat.CODABAR -> BarcodeFormat.CODABAR
            AppBarcodeFormat.CODE_39 -> BarcodeFormat.CODE_39
            AppBarcodeFormat.CODE_93 -> BarcodeFormat.CODE_93
            AppBarcodeFormat.CODE_128 -> BarcodeFormat.CODE_128
            AppBarcodeFormat.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            AppBarcodeFormat.EAN_8 -> BarcodeFormat.EAN_8
            AppBarcodeFormat.EAN_13 -> BarcodeFormat.EAN_13
            AppBarcodeFormat.ITF -> BarcodeFormat.ITF
            AppBarcodeFormat.MAXICODE -> BarcodeFormat.MAXICODE
            AppBarcodeFormat.PDF_417 -> BarcodeFormat.PDF_417
            AppBarcodeFormat.QR_CODE -> BarcodeFormat.QR_CODE
            AppBarcodeFormat.RSS_14 -> BarcodeFormat.RSS_14
            AppBarcodeFormat.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
            AppBarcodeFormat.UPC_A -> BarcodeFormat.UPC_A
            AppBarcodeFormat.UPC_E -> BarcodeFormat.UPC_E
            AppBarcodeFormat.UPC_EAN_EXTENSION -> BarcodeFormat.UPC_EAN_EXTENSION
        }
    }

    /**
     * This when is exhaustive over BarcodeKind with no else, so each kind needs its own branch.
     * The spellings differ, for example WIFI becomes WiFi and MYCARD becomes MyCard, so converting
     * by constant name with valueOf would fail.
     */
    @JvmStatic
    fun toCreateFormat(createKind: BarcodeKind): QrContentType {
        return when(createKind) {
            BarcodeKind.CLIPBOARD -> QrContentType.Clipboard
            BarcodeKind.WEBSITE -> QrContentType.Website
            BarcodeKind.WIFI -> QrContentType.WiFi
            BarcodeKind.FACEBOOK -> QrContentType.Facebook
            BarcodeKind.YOUTUBE -> QrContentType.Youtube
            BarcodeKind.WHATSAPP -> QrContentType.Whatsapp
            BarcodeKind.TEXT -> QrContentType.Text
            BarcodeKind.CONTACT -> QrContentType.Contact
            BarcodeKind.TEL -> QrContentType.Tel
            BarcodeKind.EMAIL -> QrContentType.Email
            BarcodeKind.SMS -> QrContentType.Sms
            // This branch is one of the casing differences: MYCARD becomes MyCard, not Mycard.
            BarcodeKind.MYCARD -> QrContentType.MyCard
            BarcodeKind.PAYPAL -> QrContentType.Paypal
            BarcodeKind.INSTAGRAM -> QrContentType.Instagram
            BarcodeKind.VIBER -> QrContentType.Viber
            BarcodeKind.TWITTER -> QrContentType.Twitter
            BarcodeKind.CALENDAR -> QrContentType.Calendar
            BarcodeKind.SPOTIFY -> QrContentType.Spotify
        }
    }

    /**
     * This is the inverse of toCreateFormat. For example,
     * toCreateKind(toCreateFormat(BarcodeKind.SMS)) gives BarcodeKind.SMS, and the same holds for
     * all 18 branches.
     */
    @JvmStatic
    fun toCreateKind(createFormat: QrContentType): BarcodeKind {
        return when(createFormat) {
            QrContentType.Clipboard -> BarcodeKind.CLIPBOARD
            QrContentType.Website -> BarcodeKind.WEBSITE
            QrContentType.WiFi -> BarcodeKind.WIFI
            QrContentType.Facebook -> BarcodeKind.FACEBOOK
            QrContentType.Youtube -> BarcodeKind.YOUTUBE
            QrContentType.Whatsapp -> BarcodeKind.WHATSAPP
            QrContentType.Text -> BarcodeKind.TEXT
            QrContentType.Contact -> BarcodeKind.CONTACT
            QrContentType.Tel -> BarcodeKind.TEL
            QrContentType.Email -> BarcodeKind.EMAIL
            QrContentType.Sms -> BarcodeKind.SMS
            QrContentType.MyCard -> BarcodeKind.MYCARD
            QrContentType.Paypal -> BarcodeKind.PAYPAL
            QrContentType.Instagram -> BarcodeKind.INSTAGRAM
            QrContentType.Viber -> BarcodeKind.VIBER
            QrContentType.Twitter -> BarcodeKind.TWITTER
            QrContentType.Calendar -> BarcodeKind.CALENDAR
            QrContentType.Spotify -> BarcodeKind.SPOTIFY
        }
    }
}
