/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.request;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/** A POST whose body is a JSON object (application/json, UTF-8). */
public class JSONPostRequest extends Request {

	private final JSONObject body;

	public JSONPostRequest(String path, JSONObject body) {
		super(path);
		this.body = body;
	}

	@Override
	public HttpUriRequest createHttpRequest(String url) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
		return post;
	}
}
