/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway;

import com.api.connection.httpgateway.response.Response;
import com.api.interfaces.DataReader;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway whose response is a JSON array, each element read into one T; the handler gets the
 * list (empty when there was no response).
 */
public abstract class SetResultGateway<T> extends HttpGateway<List<T>, JsonArray> {

	protected SetResultGateway() {
	}

	protected abstract List<DataReader> prepareDataReaderList(Response<JsonArray> response);

	protected abstract T prepareObject(DataReader dataReader);

	@Override
	List<T> readResult(Response<JsonArray> response) {
		List<T> result = new ArrayList<T>();
		if (response != null) {
			for (DataReader reader : prepareDataReaderList(response)) {
				result.add(prepareObject(reader));
			}
		}
		return result;
	}
}
