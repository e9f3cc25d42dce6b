package ads.banner;

import org.json.JSONObject;

public abstract class JsonUtils {
    /**
     * Returns null for a missing key or a JSON null, instead of optString's text result.
     */
    public static String optNullableString(JSONObject jo, String name) {
        final boolean isNull = jo.isNull(name);
        return isNull ? null : jo.optString(name);
    }
}
