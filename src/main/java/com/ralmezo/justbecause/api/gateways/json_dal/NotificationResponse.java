/*
 * Reads a notification's id, read flag, text, category token and creation time from a DataReader,
 * with the time parsed as UTC. BaseEarnedEntity gets the creation date through getCreatedDate.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.util.DateUtils;
import com.ralmezo.justbecause.util.NotificationHelper;

import java.util.Date;

/**
 * A notification of the member, with its category token (offer, leveling_up, event, ...) and
 * whether it has been read.
 */
public class NotificationResponse extends BaseEarnedEntity {

	private long id;
	private boolean read;
	private String text;
	private String categoryToken;
	private Date created;

	public NotificationResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null) {
			id = dataReader.readLongWithName("id");
			read = dataReader.readBooleanWithName("read");
			text = dataReader.readStringWithName("text");
			// The JSON key is category, and its value is kept as the raw token.
			categoryToken = dataReader.readStringWithName("category");
			created = DateUtils.parseUtcFromDate(dataReader.readStringWithName("created_at"));
		}
	}

	@Override
	protected Date getCreatedDate() {
		return created;
	}

	public long getId() {
		return id;
	}

	public boolean isRead() {
		return read;
	}

	public String getText() {
		return text;
	}

	public String getCategoryToken() {
		return categoryToken;
	}

	public Enums.NotificationType getCategoryType() {
		// The token is mapped to an Enums.NotificationType by NotificationHelper on each call; the
		// raw token stays available from getCategoryToken.
		return NotificationHelper.getInstance().getNotificationType(categoryToken);
	}

	public Date getCreated() {
		return created;
	}
}
