/*
 * Reads the user's id, email-confirmed and account-completed flags, session token, expiry and
 * renewal token from the nested "user" object. It does this only when the base class reports
 * success. When success is false or there is no user reader, every field keeps its default of 0,
 * false or null. The setters let callers overwrite parsed values afterwards.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.Date;

public class UserDataResponse extends JsonEntity {
	
    private int id;
	private boolean isEmailConfirmed;
	private boolean isAccountCompleted;
	private String sesstionToken;
	private Date sessionExpiration;
	private String renewalToken;
	
	public UserDataResponse(DataReader reader) {
		
		super(reader);
		
		// Success is false whenever the reader was null, because the base class sets it only for a
		// non-null reader, so reader is non-null inside this block.
		if(isSuccess()) {
			
			DataReader userReader =  reader.readDataReaderWithName("user");	
			
			if (userReader != null) {
				
				id = userReader.readIntWithName("id");
				isEmailConfirmed  = userReader.readBooleanWithName("email_confirmed");
				isAccountCompleted  = userReader.readBooleanWithName("account_completed");
				sesstionToken  = userReader.readStringWithName("session_token");
				sessionExpiration  = userReader.readDateWithName("session_expiration");
				renewalToken  = userReader.readStringWithName("session_renewal_token");
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRenewalToken() {
		return renewalToken;
	}

	public void setRenewalToken(String renewalToken) {
		this.renewalToken = renewalToken;
	}

	public Date getSessionExpiration() {
		return sessionExpiration;
	}

	public void setSessionExpiration(Date sessionExpiration) {
		this.sessionExpiration = sessionExpiration;
	}

	/**
	 * The getter uses the spelling getSessionToken, while the setter keeps the field's spelling
	 * setSesstionToken; both refer to the same field.
	 */
	public String getSessionToken() {
		return sesstionToken;
	}

	public void setSesstionToken(String sesstionToken) {
		this.sesstionToken = sesstionToken;
	}

	public boolean isAccountCompleted() {
		return isAccountCompleted;
	}

	public void setAccountCompleted(boolean isAccountCompleted) {
		this.isAccountCompleted = isAccountCompleted;
	}

	public boolean isEmailConfirmed() {
		return isEmailConfirmed;
	}

	public void setEmailConfirmed(boolean isEmailConfirmed) {
		this.isEmailConfirmed = isEmailConfirmed;
	}
}
