package content;

import model.QrContentType;
import scan.ScanResult;

/**
 * SMS codes: SMSTO:<number>:<message>.
 */
public class SmsContent extends ScanResult {
    private String phone;
    private String message;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void generate() {
        setRawContent("SMSTO:" + (phone == null ? "" : phone.trim()) + ":" + (message == null ? "" : message));
        setFormat(QrContentType.Sms);
    }
}
