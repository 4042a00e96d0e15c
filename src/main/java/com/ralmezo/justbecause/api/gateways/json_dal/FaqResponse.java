/*
 * Reads the question and answer strings of one FAQ entry from a DataReader; with a null reader
 * both stay null.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

/**
 * One question of the help screen with its answer.
 */
public class FaqResponse extends JsonEntity {

	private String question;
	private String answer;

	public FaqResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null) {
			question = dataReader.readStringWithName("question");
			answer = dataReader.readStringWithName("answer");
		}
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
