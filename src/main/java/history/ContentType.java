/*
 * Lists the kinds of scanned content; a ScanHistory keeps one, stored by its constant name.
 */
package history;

public enum ContentType {
    ADDRESSBOOK,
    EMAIL_ADDRESS,
    PRODUCT,
    URI,
    TEXT,
    GEO,
    TEL,
    SMS,
    CALENDAR,
    WIFI,
    ISBN,
    VIN,
    FACEBOOK,
    INSTAGRAM,
    WHATSAPP,
    YOUTUBE,
    TWITTER,
    SPOTIFY,
    PAYPAL,
    VIBER,
}
