/*
 * Rebuilds the wa.me link from the stored phone on every build call.
 */
package C2;

import model.QrContentType;
import scan.ScanResult;

/**
 * WhatsApp codes: the chat link https://wa.me/<digits>, the country code and number with every
 * non-digit dropped ("+1 555-0100" gives https://wa.me/15550100).
 */
public class WhatsappContent extends ScanResult {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void build() {
        setRawContent("https://wa.me/" + (phone == null ? "" : phone.replaceAll("[^0-9]", "")));
        setFormat(QrContentType.Whatsapp);
    }
}
