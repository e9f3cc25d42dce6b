package content;

import model.QrContentType;

/**
 * Youtube codes: a link, or a channel ID turned into https://www.youtube.com/channel/<ID>.
 */
public class YoutubeContent extends ProfileContent {

    public YoutubeContent() {
        super(QrContentType.Youtube, "youtu", "https://www.youtube.com/channel/");
    }
}
