/*
 * Exposes a View plus setters for color, maximum time, current time and visibility.
 */
package ads.banner;

import android.view.View;

public interface ProgressView {
    View getView();

    void setColor(int argb);

    void setMaxTime(float maxTime);

    void setTimeChanged(float currentTime);

    void setVisible(boolean visible);
}
