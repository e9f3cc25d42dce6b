package content;

import model.QrContentType;

/**
 * Facebook codes: a link, or an ID turned into https://www.facebook.com/<ID>.
 */
public class FacebookContent extends ProfileContent {

    public FacebookContent() {
        super(QrContentType.Facebook, "facebook.com", "https://www.facebook.com/");
    }
}
