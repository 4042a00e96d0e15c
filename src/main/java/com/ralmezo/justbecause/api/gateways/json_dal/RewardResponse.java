/*
 * Reads an earned reward's name, description, type string, barcode URL and creation time from a
 * DataReader. The type string is mapped to Enums.RewardType only when getReward is called, and
 * getCreatedDate gives BaseEarnedEntity the creation date.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.webkit.URLUtil;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.util.DateUtils;
import com.ralmezo.justbecause.util.RewardHelper;

import java.util.Date;

/**
 * A reward the member has earned. A voucher carries the URL of the barcode shown at the till.
 */
public class RewardResponse extends BaseEarnedEntity {

	private String name;
	private String description;
	private String rewardType;
	private String barcodeUrl;
	private Date createdAt;

	public RewardResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null) {
			name = dataReader.readStringWithName("name");
			description = dataReader.readStringWithName("description");
			rewardType = dataReader.readStringWithName("reward_type");
			barcodeUrl = dataReader.readStringWithName("barcode_url");
			createdAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("created_at"));
		}
	}

	@Override
	protected Date getCreatedDate() {
		return createdAt;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Enums.RewardType getReward() {
		// Mapped again on every call from the raw reward_type string.
		return RewardHelper.getInstance().getRewardType(rewardType);
	}

	public String getBarcodeUrl() {
		return barcodeUrl;
	}

	/**
	 * True when the barcode URL is an http or https address.
	 */
	public boolean isBarcodeUrlValid() {
		// URLUtil.isNetworkUrl also returns false for a null or empty URL, so a reward without
		// barcode_url is not valid.
		return URLUtil.isNetworkUrl(barcodeUrl);
	}
}
