/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.request;

import org.apache.http.client.methods.HttpUriRequest;

/** A request to a path relative to the gateway's base URI. */
public abstract class Request {

	private final String path;

	protected Request(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** Builds the Apache HttpClient request for the full URL. */
	public abstract HttpUriRequest createHttpRequest(String url) throws Exception;
}
