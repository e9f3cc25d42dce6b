package content;

import model.QrContentType;

/**
 * Instagram codes: a link, or an ID turned into https://www.instagram.com/<ID>.
 */
public class InstagramContent extends ProfileContent {

    public InstagramContent() {
        super(QrContentType.Instagram, "instagram.com", "https://www.instagram.com/");
    }
}
