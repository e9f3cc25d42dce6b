package content;

import java.util.Locale;

import model.QrContentType;
import scan.ScanResult;

/**
 * Profile links (Facebook, Instagram, Paypal, Youtube): the form's one field holds either a link
 * or an ID, and the code holds a link either way.
 */
public abstract class ProfileContent extends ScanResult {
    private final QrContentType type;
    private final String site;
    private final String profileUrl;
    private String value;

    ProfileContent(QrContentType type, String site, String profileUrl) {
        this.type = type;
        this.site = site;
        this.profileUrl = profileUrl;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void generate() {
        setRawContent(toLink(value, site, profileUrl));
        setFormat(type);
    }

    /**
     * Text that names the site is a link, kept as typed and given https:// when it has no scheme
     * ("facebook.com/abc" gives "https://facebook.com/abc"); like the forms' analytics, anything
     * else is an ID, appended to profileUrl without a leading '@' ("@abc" gives profileUrl +
     * "abc").
     */
    public static String toLink(String value, String site, String profileUrl) {
        String text = value == null ? "" : value.trim();
        if (text.toLowerCase(Locale.ROOT).contains(site)) {
            return text.contains("://") ? text : "https://" + text;
        }
        return profileUrl + (text.startsWith("@") ? text.substring(1) : text);
    }
}
