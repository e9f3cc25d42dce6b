/*
 * Declares the contract for a card slider that is attached to a context, reports carousel data to
 * a listener, and is destroyed, plus callbacks for playback and dialog events.
 */
package com.my.target;

import data.CarouselData;
import common.DialogSettings;

import android.content.Context;

public interface CardSlider {
    void attach(Context context);
    void setSliderListener(CardSliderDataListener listener);
    void destroy();

    /**
     * Receives lifecycle and playback events from the slider, such as start, pause, resume,
     * completion, dismissal, errors and new dialog settings.
     */
    interface SliderCardListener {
        void onError();
        void setSettings(DialogSettings settings);
        void onDismiss();
        void onPause();
        void onResume();
        void onComplete();
        void onStart();
    }

    interface CardSliderDataListener {
        void onCarouselData(CarouselData data);
    }
}
