/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.httpgateway.request;

import com.api.connection.httpgateway.request.params.BaseParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/** A form POST: the parameters URL-encoded in UTF-8, those with a null value left out. */
public class PostRequest extends Request {

	private final List<BaseParam<?>> params;

	public PostRequest(String path) {
		this(path, new ArrayList<BaseParam<?>>());
	}

	public PostRequest(String path, BaseParam<?>... params) {
		this(path, Arrays.asList(params));
	}

	public PostRequest(String path, List<BaseParam<?>> params) {
		super(path);
		this.params = params;
	}

	@Override
	public HttpUriRequest createHttpRequest(String url) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (BaseParam<?> param : params) {
			if (param.getValue() != null) {
				pairs.add(new BasicNameValuePair(param.getName(), String.valueOf(param.getValue())));
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return post;
	}
}
