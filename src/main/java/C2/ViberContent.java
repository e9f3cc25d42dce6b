/*
 * Rebuilds the chat link from the stored phone on every build call.
 */
package C2;

import model.QrContentType;
import scan.ScanResult;

/**
 * Viber codes: the chat link viber://chat?number=%2B<digits>, the country code and number with
 * every non-digit dropped and the '+' encoded ("+1 555-0100" gives
 * viber://chat?number=%2B15550100).
 */
public class ViberContent extends ScanResult {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void build() {
        setRawContent("viber://chat?number=%2B" + (phone == null ? "" : phone.replaceAll("[^0-9]", "")));
        setFormat(QrContentType.Viber);
    }
}
