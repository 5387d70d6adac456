/*
 * Static helpers that each read one typed value from a JSONObject without throwing. Each checks
 * the key with has() first and falls back to a default when the key is absent or the value cannot
 * be converted, printing the stack trace in the conversion case. Callers therefore never get an
 * exception or a null from these methods, only a fallback value.
 */
package torberio.haki.lolwallpaper.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static String getStringValue(JSONObject object, String node) {
        String result = "";
        if (object.has(node)) {
            try {
                result = object.getString(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean getBooleanValues(JSONObject object, String node) {
        boolean result = false;
        if (object.has(node)) {
            try {
                result = object.getBoolean(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The default applies only when the key exists and holds an empty string, and a missing key
     * still gives "". For {"a":""} with default "x" the result is "x", while for {} it is "".
     */
    public static String getStringWithDefault(JSONObject object, String node, String defaultValues) {
        String result = "";
        if (object.has(node)) {
            try {
                if (object.getString(node).length() > 0) {
                    result = object.getString(node);
                } else {
                    result = defaultValues;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The default covers a missing key and a failed read, but an empty string stored under the key
     * is returned as it is.
     */
    public static String getStringWithDefaultValue(JSONObject object, String node, String defaultValues) {
        if (object.has(node)) {
            try {
                defaultValues = object.getString(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValues;
    }

    /**
     * The boxed result is never null, and a missing key or failed read gives 0, which looks the
     * same as a real 0.
     */
    public static Integer getIntValue(JSONObject object, String node) {
        int result = 0;
        if (object.has(node)) {
            try {
                result = object.getInt(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Integer getIntValuesWithDefaultValues(JSONObject object, String node, int defaultValues) {
        int result = defaultValues;
        if (object.has(node)) {
            try {
                result = object.getInt(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Double getDoubleValue(JSONObject object, String node) {
        double result = 0;
        if (object.has(node)) {
            try {
                result = object.getDouble(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
