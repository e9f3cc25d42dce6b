/*
 * Two parallel switches map each QrContentType to a drawable and a string resource; both fall back
 * to the text icon and name, which is also how Text itself, not listed, gets its pair.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create;

import model.QrContentType;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/**
 * The icon and the name shown for each kind of created code (create history rows, the create
 * result page).
 */
public final class CreateFormatRes {

    /**
     * Only static lookups, so no instance is ever made.
     */
    private CreateFormatRes() {
    }

    public static int getIconRes(QrContentType type) {
        // type must not be null, since a Java switch on a null enum throws NullPointerException.
        switch (type) {
            case Clipboard:
                return R.drawable.ic_type_clipboard;
            case Website:
                return R.drawable.ic_type_website;
            case WiFi:
                return R.drawable.ic_type_wifi;
            case Facebook:
                return R.drawable.ic_type_facebook;
            case Youtube:
                return R.drawable.ic_type_youtube;
            case Whatsapp:
                return R.drawable.ic_type_whatsapp;
            case Contact:
                return R.drawable.ic_type_contact;
            case Tel:
                return R.drawable.ic_type_tel;
            case Email:
                return R.drawable.ic_type_email;
            case Sms:
                return R.drawable.ic_type_sms;
            case MyCard:
                return R.drawable.ic_type_my_card;
            case Paypal:
                return R.drawable.ic_type_paypal;
            case Instagram:
                return R.drawable.ic_type_instagram;
            case Viber:
                return R.drawable.ic_type_viber;
            case Twitter:
                return R.drawable.ic_type_twitter;
            case Calendar:
                return R.drawable.ic_type_calendar;
            case Spotify:
                return R.drawable.ic_type_spotify;
            // Reached by Text and by any constant added to QrContentType without a case here, so a
            // new kind shows the text icon until it gets one.
            default:
                return R.drawable.ic_type_text;
        }
    }

    public static int getNameRes(QrContentType type) {
        // Keep in step with getIconRes: a kind listed in one switch and not the other gets its own
        // icon but the generic name, or the reverse.
        switch (type) {
            case Clipboard:
                return R.string.type_clipboard;
            case Website:
                return R.string.type_website;
            case WiFi:
                return R.string.type_wifi;
            case Facebook:
                return R.string.type_facebook;
            case Youtube:
                return R.string.type_youtube;
            case Whatsapp:
                return R.string.type_whatsapp;
            case Contact:
                return R.string.type_contact;
            case Tel:
                return R.string.type_tel;
            case Email:
                return R.string.type_email;
            case Sms:
                return R.string.type_sms;
            case MyCard:
                return R.string.type_my_card;
            case Paypal:
                return R.string.type_paypal;
            case Instagram:
                return R.string.type_instagram;
            case Viber:
                return R.string.type_viber;
            case Twitter:
                return R.string.type_twitter;
            case Calendar:
                return R.string.type_calendar;
            case Spotify:
                return R.string.type_spotify;
            // Same fallback as the icon switch: Text has no case and lands here.
            default:
                return R.string.type_text;
        }
    }
}
