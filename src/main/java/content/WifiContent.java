package content;

import model.QrContentType;
import scan.ScanResult;

/**
 * Wi-Fi codes: WIFI:T:<WPA|WEP|nopass>;S:<ssid>;P:<password>;; with no password for an open
 * network.
 */
public class WifiContent extends ScanResult {

    public enum WifiEncryption {
        WPA, WEP, NONE
    }

    private String ssid;
    private String password;
    private WifiEncryption encryption = WifiEncryption.WPA;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEncryption(WifiEncryption encryption) {
        this.encryption = encryption;
    }

    /**
     * The text shown for the code (the SSID, or the encryption's name when there is none).
     */
    public void setTitle(String title) {
        setDisplayContent(title);
    }

    /**
     * The form still passes the password for NONE (hiding the field keeps its text); it is left
     * out here.
     */
    public void build() {
        String raw = "WIFI:T:" + (encryption == WifiEncryption.NONE ? "nopass" : encryption.name())
                + ";S:" + escape(ssid) + ";";
        if (encryption != WifiEncryption.NONE) {
            raw += "P:" + escape(password) + ";";
        }
        setRawContent(raw + ";");
        setFormat(QrContentType.WiFi);
    }

    /**
     * Backslash before \ ; , : and ", as the format asks: "a;b" gives "a\;b".
     */
    private static String escape(String value) {
        return value == null ? "" : value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
