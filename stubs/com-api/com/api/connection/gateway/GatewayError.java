/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway;

/** An error found in a response by a gateway's checkResponseForError (code, message, details). */
public class GatewayError {

	private final String errorMessage;

	public GatewayError(int code, String errorMessage, String details) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
