/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.request.params;

/** One named request parameter. */
public class BaseParam<T> {

	private final String name;
	private final T value;

	public BaseParam(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}
}
