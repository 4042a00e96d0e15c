/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.interfaces;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads named members of one response object. An absent or null member reads as 0, false, null,
 * or an empty list.
 */
public interface DataReader {

	int readIntWithName(String name);

	long readLongWithName(String name);

	String readStringWithName(String name);

	boolean readBooleanWithName(String name);

	boolean readBooleanWithName(String name, boolean defaultValue);

	/** An ISO-8601 UTC date, yyyy-MM-dd'T'HH:mm:ss'Z'; null when absent or not in that form. */
	Date readDateWithName(String name);

	DataReader readDataReaderWithName(String name);

	List<DataReader> readDataReaderListWithName(String name);

	boolean isFieldExists(String name);

	boolean isNull(String name);

	boolean isPrimitive(String name);

	boolean isObject(String name);

	boolean isArray(String name);

	/** Each member as its texts: an array gives one text per element, anything else one text. */
	Map<String, String[]> toMap();
}
