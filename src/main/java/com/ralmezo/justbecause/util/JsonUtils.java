/*
 * Converts app data into org.json values: a flat map into one JSONObject, and a list of
 * IJsonObject items into a JSONArray.
 */
package com.ralmezo.justbecause.util;

import com.ralmezo.justbecause.dal.interfaces.IJsonObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() {

    }

    public static JSONObject constructPostData(Map<String, Object> data) {
        JSONObject parameters = new JSONObject();
        for (String key : data.keySet()) {
            try {
                // Keys are copied in the map's iteration order; if put throws, that key is skipped
                // without notice and the rest are still added.
                parameters.put(key, data.get(key));
            } catch (JSONException e) {
                // this exception should not occur
            }
        }

        return parameters;
    }

    public static JSONArray generateJsonArray(List<? extends IJsonObject> jsonObjectList) {
        JSONArray jsonArray = new JSONArray();

        // A null list gives an empty array rather than null.
        if (jsonObjectList != null) {
            for (IJsonObject object : jsonObjectList) {
                jsonArray.put(object.toJSONObject());
            }
        }

        return jsonArray;
    }
}
