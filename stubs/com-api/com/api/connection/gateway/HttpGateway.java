/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.gateway;

import android.os.Handler;
import android.os.Looper;

import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.response.Response;
import com.api.connection.httpgateway.result.HTTPGatewayResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.client.ResponseHandler;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The common run of both gateway kinds: the request goes out on a background thread, the
 * handler is called on the main thread, always with a result (the error set on failure).
 */
abstract class HttpGateway<T, R> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "gateway");
			thread.setDaemon(true);
			return thread;
		}
	});

	protected abstract String getBaseUri();

	protected abstract Request prepareRequest();

	protected abstract ResponseHandler<R> createResponseHandler();

	protected abstract GatewayError checkResponseForError(HTTPGatewayResult<R> gatewayResult);

	/** The handler's object, made from the response, or from nothing when response is null. */
	abstract T readResult(Response<R> response) throws Exception;

	public void executeAsync(final DomainGatewayHandler<T> handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final DomainGatewayResult<T> result = execute();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.handleDomainGatewayResult(result);
					}
				});
			}
		});
	}

	private DomainGatewayResult<T> execute() {
		HTTPGatewayResult<R> httpResult = send();
		Exception error = httpResult.getError();
		GatewayError gatewayError = null;
		try {
			gatewayError = checkResponseForError(httpResult);
		} catch (Exception e) {
			error = error == null ? e : error;
		}
		T result = null;
		try {
			result = readResult(httpResult.getResponse());
		} catch (Exception e) {
			error = error == null ? e : error;
			try {
				result = readResult(null);
			} catch (Exception ignored) {
				// no result can be made
			}
		}
		return new DomainGatewayResult<T>(result, error, gatewayError);
	}

	private HTTPGatewayResult<R> send() {
		try (CloseableHttpClient client = createClient()) {
			Request request = prepareRequest();
			String url = joinUrl(getBaseUri(), request.getPath());
			R data = client.execute(request.createHttpRequest(url), createResponseHandler());
			return new HTTPGatewayResult<R>(new Response<R>(data), null);
		} catch (Exception e) {
			return new HTTPGatewayResult<R>(null, e);
		}
	}

	/**
	 * A client for plain http only: the Android framework's older org.apache.http.conn.ssl classes
	 * stand before HttpClient's own, so HttpClient's SSL socket factory cannot be loaded.
	 */
	private static CloseableHttpClient createClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
	}

	/** Joins base and path with exactly one '/' between them. */
	static String joinUrl(String base, String path) {
		boolean baseSlash = base.endsWith("/");
		boolean pathSlash = path.startsWith("/");
		if (baseSlash && pathSlash) {
			return base + path.substring(1);
		}
		return baseSlash || pathSlash ? base + path : base + "/" + path;
	}
}
