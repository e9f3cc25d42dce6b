/*
 * Holds a config object and an Android context and passes both to AdEngine.create and
 * ViewFactory.create, so engines and views are built from one place.
 */
package ads.banner;

import android.content.Context;

public final class AdBannerController {
    public final com.my.target.o0_2 config;
    public final Context context;

    /**
     * Starts true and is read on every createView call, so setEnabled affects only views created
     * afterwards.
     */
    public boolean enabled = true;

    public AdBannerController(com.my.target.o0_2 config, Context context) {
        this.config = config;
        this.context = context;
    }


    public static AdBannerController create(com.my.target.o0_2 config, Context context) {
        return new AdBannerController(config, context);
    }

    public AdEngine createEngine(AdSection section) {
        return AdEngine.create(section, config, context);
    }

    public com.my.target.N0_2 createView() {
        return ViewFactory.create(enabled, context);
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
