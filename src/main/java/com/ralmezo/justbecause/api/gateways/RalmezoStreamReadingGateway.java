/*
 * Downloads a response body into a file chosen by the subclass, reporting progress, completion and
 * failure to an optional listener. It replaces the single-result handler, so the 401 logout path
 * does not apply here. The handler returns a small JSON object holding "done" and, on failure,
 * "error", which then goes through the inherited error check.
 */
package com.ralmezo.justbecause.api.gateways;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public abstract class RalmezoStreamReadingGateway<T> extends RalmezoSingleResultGateway<T> {

	/**
	 * When true, the copy loop stops at its next chunk, clears this flag, and marks the download
	 * as not finished.
	 */
	private boolean isStop = false;
	protected StreamReadingGatewayListener listener;
	/**
	 * Set true just before copying starts, and reset to false only when a stop request ends the
	 * loop.
	 */
	protected boolean isDownloaded = false;

	public RalmezoStreamReadingGateway(StreamReadingGatewayListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected ResponseHandler<JsonObject> createResponseHandler() {
		return new ResponseHandler<JsonObject>() {
			@Override
			public JsonObject handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				JsonObject result;
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK
						|| statusCode == HttpStatus.SC_CREATED) { // 200 || 201
					File file = getOutputFile();
					FileOutputStream stream = null;
					try {
						stream = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						if (listener != null) {
							listener.onDownloadFail(e);
						}
						// If the file cannot be opened, the listener is told of the failure and
						// nothing is read from the body.
						return buildErrorMessage(e.getMessage());
					}
					InputStream is = null;
					byte[] buf = new byte[1024];
					long progress = 0;
					// This value is -1 when the length is unknown, and it is passed to the
					// listener unchanged.
					long fileLengthOfTask = response.getEntity()
							.getContentLength();
					int bytesRead = 0;
					isDownloaded = true;
					is = response.getEntity().getContent();
					try {
						// Progress is reported after each read of up to 1024 bytes and before the
						// stop check, so the chunk read when stopping is counted but not written.
						// A 2500-byte body read in full chunks reports 1024, 2048 and then 2500.
						while ((bytesRead = is.read(buf)) >= 0) {
							progress += bytesRead;
							if (listener != null) {
								listener.onDownloadProgress(progress,
										fileLengthOfTask);
							}
							if (isStop) {
								isDownloaded = false;
								isStop = false;
								break;
							}
							stream.write(buf, 0, bytesRead);
						}
					} finally {
						// Both streams are closed even if a read or write throws.
						stream.close();
						is.close();
					}
					if (listener != null) {
						// This is also called after a stop, with a partly written file.
						listener.onDownloadFinish(file);
					}
					result = buildSuccessMessage();
				} else {
					// Any status other than 200 or 201 gives done=false with the error "Not
					// found", and the listener is not called.
					result = buildErrorMessage("Not found");
				}
				return result;
			}
		};
	}

	protected abstract File getOutputFile();

	private JsonObject buildSuccessMessage() {
		JsonObject result = new JsonObject();
		result.addProperty("done", true);
		return result;
	}

	private JsonObject buildErrorMessage(String messageError) {
		JsonObject result = new JsonObject();
		result.addProperty("done", false);
		result.addProperty("error", messageError);
		return result;
	}

	public interface StreamReadingGatewayListener {
		public void onDownloadProgress(long progress, long fileLength);

		public void onDownloadFinish(File file);

		public void onDownloadFail(Exception error);
	}

}
