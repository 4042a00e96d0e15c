/*
 * Lets a type render itself as an org.json JSONObject.
 */
package com.ralmezo.justbecause.dal.interfaces;

import org.json.JSONObject;

public interface IJsonObject {
	JSONObject toJSONObject();
}
