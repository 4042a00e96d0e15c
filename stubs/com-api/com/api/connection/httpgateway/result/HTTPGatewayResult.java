/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.result;

import com.api.connection.httpgateway.response.Response;

/** The outcome of one HTTP exchange: a response, or the exception that prevented one. */
public class HTTPGatewayResult<R> {

	private final Response<R> response;
	private final Exception error;

	public HTTPGatewayResult(Response<R> response, Exception error) {
		this.response = response;
		this.error = error;
	}

	public Response<R> getResponse() {
		return response;
	}

	public Exception getError() {
		return error;
	}
}
