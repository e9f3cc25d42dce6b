package C2;

import content.ProfileContent;
import model.QrContentType;
import scan.ScanResult;

/**
 * Twitter codes: a twitter.com link, or a username turned into https://twitter.com/<username>.
 */
public class TwitterContent extends ScanResult {
    private String username;

    public void setUsername(String username) {
        this.username = username;
    }

    public void build() {
        setRawContent(ProfileContent.toLink(username, "twitter.com", "https://twitter.com/"));
        setFormat(QrContentType.Twitter);
    }
}
