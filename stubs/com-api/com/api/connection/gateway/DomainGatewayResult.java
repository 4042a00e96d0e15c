/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway;

/**
 * What a gateway hands its handler: the object built from the response (built from a null reader
 * when there was none), the first exception met (transport or hook), and the gateway's own error.
 */
public class DomainGatewayResult<T> {

	private final T result;
	private final Exception error;
	private final GatewayError gatewayError;

	public DomainGatewayResult(T result, Exception error, GatewayError gatewayError) {
		this.result = result;
		this.error = error;
		this.gatewayError = gatewayError;
	}

	public T getResult() {
		return result;
	}

	public Exception getError() {
		return error;
	}

	public GatewayError getGatewayError() {
		return gatewayError;
	}
}
