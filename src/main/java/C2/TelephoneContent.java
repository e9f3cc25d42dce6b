/*
 * Builds a tel: URI from the typed number with outer spaces trimmed; a null number gives plain
 * "tel:" with nothing after it.
 */
package C2;

import model.QrContentType;
import scan.ScanResult;

/**
 * Phone codes: tel:<number>, the number as typed.
 */
public class TelephoneContent extends ScanResult {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void build() {
        setRawContent("tel:" + (phone == null ? "" : phone.trim()));
        setFormat(QrContentType.Tel);
    }
}
