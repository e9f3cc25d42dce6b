package ads.banner;

import org.json.JSONObject;

/**
 * Reads a string from JSON, giving null when the key is missing or holds JSON null, and otherwise
 * optString's text.
 */
public abstract class JsonUtils {
    public static String optNullableString(JSONObject jsonObject, String name) {
        return jsonObject.isNull(name) ? null : jsonObject.optString(name);
    }
}
