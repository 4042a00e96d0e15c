/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway.interfaces;

import com.api.connection.gateway.DomainGatewayResult;

/** Receives a gateway's outcome on the main thread. */
public interface DomainGatewayHandler<T> {
	void handleDomainGatewayResult(DomainGatewayResult<T> result);
}
