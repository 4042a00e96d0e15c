/*
 * Turns each element of the "rewards" list into a RewardResponse once the base class has read
 * success and errors. If the reader is null or has no "rewards" field, getRewards returns null.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class RewardsResponse extends JsonEntity {

	private List<RewardResponse> rewards;

	public RewardsResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null && dataReader.isFieldExists("rewards")) {

			rewards = new ArrayList<RewardResponse>();

			List<DataReader> rewardReaders = dataReader
					.readDataReaderListWithName("rewards");

			for (int i = 0; i < rewardReaders.size(); i++) {
				rewards.add(new RewardResponse(rewardReaders.get(i)));
			}
		}
	}

	public List<RewardResponse> getRewards() {
		return rewards;
	}

}
