package history;

/**
 * The kind of a created code, stored by name in qr_create_history.qr_kind.
 */
public enum BarcodeKind {
    CLIPBOARD, WEBSITE, WIFI, FACEBOOK, YOUTUBE, WHATSAPP, TEXT, CONTACT, TEL, EMAIL, SMS, MYCARD, PAYPAL, INSTAGRAM,
    VIBER, TWITTER, CALENDAR, SPOTIFY
}
