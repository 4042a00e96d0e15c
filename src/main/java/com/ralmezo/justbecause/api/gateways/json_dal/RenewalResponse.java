/*
 * Holds session renewal data: user id, session token, expiry date and renewal token, read from
 * top-level fields of the given reader. UserRenewalResponse builds one from the nested "user"
 * object. Because of that, the base class also looks for success and errors inside that inner
 * object.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.Date;

public class RenewalResponse extends JsonEntity {

	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * directly without the setters.
	 */
	int userId;
	String sessionToken;
	Date dateExpiration;
	String renewalSessionToken;
	
	public RenewalResponse(DataReader dataReader) {
		super(dataReader);
		initializeData(dataReader);		
	}

	private void initializeData(DataReader reader) {
		
		// With a null reader all four values keep their defaults: 0 and null.
		if (reader != null) {
			setUserId (reader.readIntWithName("id"));
			setSessionToken(reader.readStringWithName("session_token"));
			setDateExpiration (reader.readDateWithName("session_expiration"));
			setRenewalSessionToken(reader.readStringWithName("session_renewal_token"));
		}
	}
		
	public int getUserId ()
	{
		return userId;
	}
	
	public void setUserId (int userId)
	{
		this.userId = userId;
	}
	
	public String getSessionToken ()
	{
		return sessionToken;
	}
	
	public void setSessionToken (String sessionToken)
	{
		this.sessionToken = sessionToken;
	}
	
	public Date getDateExpiration ()
	{
		return dateExpiration;
	}
	
	public void setDateExpiration (Date dateExpiration)
	{
		this.dateExpiration = dateExpiration;
	}
	
	public String getRenewalSessionToken ()
	{
		return renewalSessionToken;
	}
	
	public void setRenewalSessionToken (String renewalSessionToken)
	{
		this.renewalSessionToken = renewalSessionToken;
	}
}
