/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.response;

/** The data a response handler made of an HTTP response. */
public class Response<R> {

	private final R responseData;

	public Response(R responseData) {
		this.responseData = responseData;
	}

	public R getResponseData() {
		return responseData;
	}
}
