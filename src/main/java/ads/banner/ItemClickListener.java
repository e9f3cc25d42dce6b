/*
 * Callback for a click on a view, with an integer click type.
 */
package ads.banner;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int clickType);
}
