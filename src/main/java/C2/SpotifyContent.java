/*
 * Holds the artist and song from the form. On build, it turns them into a spotify:search: URI,
 * which becomes the result's raw content with the Spotify format; build reads whatever the setters
 * last stored, so it must run after them.
 */
package C2;

import model.QrContentType;
import scan.ScanResult;

/**
 * Spotify codes: the search URI spotify:search:<query>. The query joins artist and song as the
 * form's shown text does ("A" and "B" give "A:B", either alone gives itself), so the scan side,
 * which drops the 15-character "spotify:search:", shows the same text.
 */
public class SpotifyContent extends ScanResult {
    private String artist;
    private String song;

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void build() {
        String query;
        if (artist == null || artist.isEmpty()) {
            // Both parts empty or null end here: artist "" and song null give query "", so the
            // content is just "spotify:search:".
            query = song == null ? "" : song;
        } else if (song == null || song.isEmpty()) {
            query = artist;
        } else {
            query = artist + ":" + song;
        }
        setRawContent("spotify:search:" + query);
        setFormat(QrContentType.Spotify);
    }
}
