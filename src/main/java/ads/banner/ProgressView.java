package ads.banner;

import android.view.View;

/**
 * Implementations supply the view and react to color, time and visibility updates.
 */
public interface ProgressView {
    View getView();

    void setColor(int i);

    void setMaxTime(float f);

    void setTimeChanged(float f);

    void setVisible(boolean z);
}
