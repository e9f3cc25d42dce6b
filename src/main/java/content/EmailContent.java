package content;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import model.QrContentType;
import scan.ScanResult;

/**
 * E-mail codes: mailto:<address>?subject=..&body=.., subject and body percent-encoded and left out
 * when unset. mailto rather than MATMSG, because MATMSG readers need an address and the form
 * allows an e-mail without one.
 */
public class EmailContent extends ScanResult {
    private String address;
    private String subject;
    private String body;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void build() {
        String query = param("subject", subject) + param("body", body);
        setRawContent("mailto:" + (address == null ? "" : address.trim())
                + (query.isEmpty() ? "" : "?" + query.substring(1)));
        setFormat(QrContentType.Email);
    }

    /**
     * "&name=value" with the value percent-encoded (a space as %20), or "" when it is empty.
     */
    private static String param(String name, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            return "&" + name + "=" + URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime has UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
