package content;

import model.QrContentType;

/**
 * Youtube codes: a link, or an ID turned into https://www.youtube.com/<ID>.
 */
public class YoutubeContent extends ProfileContent {

    public YoutubeContent() {
        super(QrContentType.Youtube, "youtu", "https://www.youtube.com/");
    }
}
