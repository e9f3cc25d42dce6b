/*
 * Apart from BarCode and the social kinds, the names match ZXing's ParsedResultType constants.
 */
package types

/**
 * What a scanned text holds, as the result page shows it. BarCode is plain text read from a 1D
 * barcode; the social kinds are links to those sites or apps.
 */
enum class ResultType {
    TEXT, BarCode, WIFI, URI, ADDRESSBOOK, EMAIL_ADDRESS, TEL, SMS, CALENDAR, GEO, ISBN, PRODUCT, VIN,
    FACEBOOK, INSTAGRAM, YOUTUBE, TWITTER, WHATSAPP, SPOTIFY, PAYPAL, VIBER
}
