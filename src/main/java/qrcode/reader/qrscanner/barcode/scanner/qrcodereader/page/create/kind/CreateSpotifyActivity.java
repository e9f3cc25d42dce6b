/*
 * Builds a Spotify QR payload from an artist field and a song field. Both inputs use this activity
 * as their text watcher, so each edit re-checks both fields and marks the form valid when either
 * one is non-empty. buildResult then joins the two fields into one search string and stores the
 * built content in the inherited result. logCreate reports which fields were filled and the
 * content type. onResume raises the keyboard on the artist field.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import C2.SpotifyContent;

import O5.BannerAds;
import util.KeyboardUtils;
import model.QrContentType;
import g6.NativeAds;
import logging.ErrorLogger;
import common.StringUtils;
import app.scan2.Analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateSpotifyActivity extends CreateKindActivity {
    private EditText artistInput, songInput;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateSpotifyActivity.class));
    }

    @Override
    public void initViews() {
        super.initViews();

        BannerAds.load(this);
        NativeAds.load(this);

        setTypeIcon(QrContentType.Spotify);
    }

    @Override
    public void initData() {
        artistInput = findViewById(R.id.editTextArtistName);
        songInput = findViewById(R.id.editTextTitleName);

        artistInput.addTextChangedListener(this);
        songInput.addTextChangedListener(this);
    }

    /**
     * The search text is derived like this: artist "A" and song "B" give "A:B", and artist "A"
     * with an empty song gives "A". An empty artist gives the song text alone, which is empty when
     * both fields are empty. The raw artist and song are still set separately next to it.
     */
    @Override
    protected void buildResult() {
        String searchText = artistInput.getText().toString();
        if (!TextUtils.isEmpty(artistInput.getText().toString())) {
            if (!TextUtils.isEmpty(songInput.getText().toString())) {
                searchText = searchText + ":" + songInput.getText().toString();
            }
        } else {
            searchText = songInput.getText().toString();
        }
        SpotifyContent spotifyContent = new SpotifyContent();
        spotifyContent.setArtist(artistInput.getText().toString());
        spotifyContent.setSong(songInput.getText().toString());
        spotifyContent.setContent(searchText);
        spotifyContent.build();
        result = spotifyContent;
    }

    @Override
    protected void logCreate() {
        try {
            // Each non-empty field logs its own input event before the single type event is
            // logged. An exception thrown here is logged instead of propagating out of logCreate.
            if (artistInput.getText().toString().length() > 0) {
                Analytics.logCreateInput("Spotify", "填写-artist name");
            }
            if (songInput.getText().toString().length() > 0) {
                Analytics.logCreateInput("Spotify", "填写-song name");
            }
            Analytics.logCreateType("spotify");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(artistInput);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Both fields are checked rather than s, because s holds only the text of whichever field
        // just changed.
        if (StringUtils.isEmpty(artistInput.getText().toString()) && StringUtils.isEmpty(songInput.getText().toString())) {
            setValid(false);
            return;
        }
        setValid(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_spotify;
    }
}
