/*
 * Both public entry points go through loadInternal, and load passes null headers, so subclasses
 * implement only loadInternal and receive a null headers map.
 */
package ads.banner;

import android.content.Context;

import java.util.Map;

public abstract class Loader {

    public final Response load(String primary, String secondary, Context context) {
        return loadWithHeaders(primary, secondary, null, context);
    }

    public final Response loadWithHeaders(String primary, String secondary,
            Map headers, Context context) {
        return loadInternal(primary, secondary, headers, context);
    }

    public abstract Response loadInternal(String primary, String secondary,
            Map headers, Context context);
}
