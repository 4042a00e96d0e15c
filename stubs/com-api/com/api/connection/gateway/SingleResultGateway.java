/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway;

import com.api.connection.httpgateway.response.Response;
import com.api.interfaces.DataReader;

/**
 * A gateway whose response is one object R, read through one DataReader into T.
 * executeAsync sends prepareRequest() to getBaseUri() joined with the request's path, then runs
 * checkResponseForError, prepareDataReader (with a null Response after a transport error) and
 * prepareObject, and hands the handler a DomainGatewayResult on the main thread.
 */
public abstract class SingleResultGateway<T, R> extends HttpGateway<T, R> {

	protected SingleResultGateway() {
	}

	protected abstract DataReader prepareDataReader(Response<R> response);

	protected abstract T prepareObject(DataReader dataReader);

	@Override
	T readResult(Response<R> response) {
		return prepareObject(prepareDataReader(response));
	}
}
