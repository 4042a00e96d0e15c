/*
 * Reads whether the user was already checked in, but only when the inherited success check passes;
 * otherwise the flag stays false until setAlreadyCheckedIn changes it.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

public class CheckInResponse extends JsonEntity {
    private boolean alreadyCheckedIn;

    public CheckInResponse(DataReader dataReader) {
        super(dataReader);
        if (isSuccess()) {
            alreadyCheckedIn = dataReader.readBooleanWithName("already_checked_in");
        }
    }

    public boolean isAlreadyCheckedIn() {
        return alreadyCheckedIn;
    }

    public void setAlreadyCheckedIn(boolean alreadyCheckedIn) {
        this.alreadyCheckedIn = alreadyCheckedIn;
    }
}
