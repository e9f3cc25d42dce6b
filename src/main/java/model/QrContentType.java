/*
 * Each constant gets its icon and name from CreateFormatRes.
 */
package model;

/**
 * The kinds of code the Create tab makes.
 */
public enum QrContentType {
    Clipboard, Website, WiFi, Facebook, Youtube, Whatsapp, Text, Contact, Tel, Email, Sms, MyCard, Paypal, Instagram,
    Viber, Twitter, Calendar, Spotify
}
