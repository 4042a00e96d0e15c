/*
 * Sends a POST to the "share" path with five separate parameters and reads the answer as a plain
 * JsonEntity, whose success flag and error text are all the caller gets back.
 */
package com.ralmezo.justbecause.api.gateways.share;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.dal.UserInfoData;

/**
 * Tells the server that the member shared a card on a social network ("facebook" or "twitter"),
 * with the network's post id when it gives one ("0" otherwise).
 */
public class ShareGateway extends RalmezoSingleResultGateway<JsonEntity> {

	/**
	 * The member id comes from this object's server id when the request is prepared, not from the
	 * settings as in the other gateways.
	 */
	private final UserInfoData userData;
	private final String sessionToken;
	private final String postId;
	private final String sharedMedia;
	private final long cardId;

	public ShareGateway(UserInfoData userData, String sessionToken, String postId, String sharedMedia, long cardId) {
		this.userData = userData;
		this.sessionToken = sessionToken;
		this.postId = postId;
		this.sharedMedia = sharedMedia;
		this.cardId = cardId;
	}

	@Override
	protected JsonEntity prepareObject(DataReader datareader) {
		return new JsonEntity(datareader);
	}

	@Override
	protected Request prepareRequest() {
		// Unlike the notification and rewards gateways, the values go as separate BaseParam pairs
		// rather than as one JSON body; the card id is passed as a number.
		PostRequest request = new PostRequest("share", new BaseParam("session_token", sessionToken),
				new BaseParam("user_id", userData.getServerId()), new BaseParam("post_id", postId),
				new BaseParam("shared_media", sharedMedia), new BaseParam("card_id", cardId));
		return request;
	}
}
