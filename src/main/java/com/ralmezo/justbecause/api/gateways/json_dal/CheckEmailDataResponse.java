/*
 * Reads the reply to an email check: two flags saying whether profiles were found and, when a
 * nested "user" object is present, that user's identity, contact data, account state and session
 * credentials. Nothing beyond the inherited fields is read unless isSuccess() reports true, so on
 * failure the booleans stay false, id stays 0 and the rest stay null.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.util.DateUtils;

import java.util.Date;

public class CheckEmailDataResponse extends JsonEntity {

    private boolean isPosProfileFound;
    private boolean isLoyaltyProfileFound;
    private Date sessionExpiration;
    private String renewalToken;
    private int id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private boolean isAccountCompleted;
    private String sessionToken;

    public CheckEmailDataResponse(DataReader reader) {
        super(reader);

        if(isSuccess()) {
            isPosProfileFound = reader.readBooleanWithName("pos_profile_found");
            isLoyaltyProfileFound = reader.readBooleanWithName("loyalty_profile_found");

            DataReader user = reader.readDataReaderWithName("user");
            // Without a "user" object the two profile flags are still set, while every user field
            // keeps its default.
            if(user != null){
                id = user.readIntWithName("id");
                // Each of these four strings is read twice, once to test for null and once to
                // keep, and an absent value becomes "", so after a parse that had a user they are
                // not null.
                firstName = user.readStringWithName("first_name") != null ? user.readStringWithName("first_name") : "";
                lastName = user.readStringWithName("last_name") != null ? user.readStringWithName("last_name") : "";
                email = user.readStringWithName("email") != null ? user.readStringWithName("email") : "";
                phone = user.readStringWithName("phone") != null ? user.readStringWithName("phone") : "";
                isAccountCompleted = user.readBooleanWithName("account_completed");
                // The two token fields have no fallback and stay null when missing; the expiry
                // string is handed to DateUtils to be read as UTC.
                sessionToken = user.readStringWithName("session_token");
                sessionExpiration = DateUtils.parseUtcFromDate(user.readStringWithName("session_expiration"));
                renewalToken = user.readStringWithName("session_renewal_token");
            }
        }
    }

    public boolean isPosProfileFound() {
        return isPosProfileFound;
    }

    public boolean isLoyaltyProfileFound() {
        return isLoyaltyProfileFound;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isAccountCompleted() {
        return isAccountCompleted;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getRenewalToken() {
        return renewalToken;
    }

    public Date getSessionExpiration() {
        return sessionExpiration;
    }
}
