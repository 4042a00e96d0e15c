/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api;

import com.api.interfaces.DataReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** A DataReader over a Gson JsonObject. */
public class JSONDataReader implements DataReader {

	private final JsonObject json;

	public JSONDataReader(JsonObject json) {
		this.json = json;
	}

	/** The member, or null when it is absent or JSON null. */
	private JsonElement get(String name) {
		JsonElement element = json.get(name);
		return element == null || element.isJsonNull() ? null : element;
	}

	private static String text(JsonElement element) {
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	@Override
	public int readIntWithName(String name) {
		JsonElement element = get(name);
		return element == null ? 0 : element.getAsInt();
	}

	@Override
	public long readLongWithName(String name) {
		JsonElement element = get(name);
		return element == null ? 0 : element.getAsLong();
	}

	@Override
	public String readStringWithName(String name) {
		JsonElement element = get(name);
		return element == null ? null : text(element);
	}

	@Override
	public boolean readBooleanWithName(String name) {
		return readBooleanWithName(name, false);
	}

	@Override
	public boolean readBooleanWithName(String name, boolean defaultValue) {
		JsonElement element = get(name);
		return element == null ? defaultValue : element.getAsBoolean();
	}

	@Override
	public Date readDateWithName(String name) {
		String value = readStringWithName(name);
		if (value == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public DataReader readDataReaderWithName(String name) {
		return isObject(name) ? new JSONDataReader(json.getAsJsonObject(name)) : null;
	}

	@Override
	public List<DataReader> readDataReaderListWithName(String name) {
		List<DataReader> readers = new ArrayList<DataReader>();
		if (isArray(name)) {
			for (JsonElement element : json.getAsJsonArray(name)) {
				if (element.isJsonObject()) {
					readers.add(new JSONDataReader(element.getAsJsonObject()));
				} else {
					// A bare value (e.g. an error message) is read as an object holding just it.
					JsonObject holder = new JsonObject();
					holder.add("value", element);
					readers.add(new JSONDataReader(holder));
				}
			}
		}
		return readers;
	}

	@Override
	public boolean isFieldExists(String name) {
		return json.has(name);
	}

	@Override
	public boolean isNull(String name) {
		return get(name) == null;
	}

	@Override
	public boolean isPrimitive(String name) {
		JsonElement element = get(name);
		return element != null && element.isJsonPrimitive();
	}

	@Override
	public boolean isObject(String name) {
		JsonElement element = get(name);
		return element != null && element.isJsonObject();
	}

	@Override
	public boolean isArray(String name) {
		JsonElement element = get(name);
		return element != null && element.isJsonArray();
	}

	@Override
	public Map<String, String[]> toMap() {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonNull()) {
				continue;
			}
			List<String> texts = new ArrayList<String>();
			if (value.isJsonArray()) {
				for (JsonElement element : (JsonArray) value) {
					if (!element.isJsonNull()) {
						texts.add(text(element));
					}
				}
			} else {
				texts.add(text(value));
			}
			map.put(entry.getKey(), texts.toArray(new String[texts.size()]));
		}
		return map;
	}
}
