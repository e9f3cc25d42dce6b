/*
 * Defines the view for a promotional card: its visibility, playback and sound state, texts,
 * background, progress, banner, loading state, panel colour, dialogs and close button.
 * PanelListener carries user actions from the panel, such as replay, close, pause, sound toggling,
 * progress updates and banner clicks.
 */
package com.my.target;

import common.AdImage;
import ads.banner.AdBanner;
import ads.banner.Request;

import android.view.View;

public interface PromoCardView {

    void setVisible(boolean visible);

    void setPlaying(boolean playing);

    void setSoundState(boolean soundState);

    void setBannerText(int textResource, String text);

    void setBackgroundImage(AdImage adImage);

    /**
     * duration and progress describe playback position for the progress display; hideProgress
     * removes it.
     */
    void setProgress(int duration, float progress);

    void hideProgress();

    void setBanner(Request adBannerItem);

    void setLoading(boolean loading);

    void setPanelColor(int color);

    void showDialogs();

    void hideCloseButton();

    void showCloseButton();

    View getView();

    View getCloseButton();

    interface PanelListener {
        void onFinish();
        void onReplay();
        void onClose();
        void onPause();
        void onPlayingChanged(boolean isPlaying);
        void onSoundOff();
        void onSoundOn();
        void onProgress(int position);
        /**
         * position identifies which banner within the card was clicked.
         */
        void onBannerClick(AdBanner banner, int position);
    }
}
