/*
 * Maps the numeric result codes sent by the server to named constants.
 */
package com.ralmezo.justbecause.api.gateways;

public enum ServerResponce {
	SUCCESS(0),
	INVALID_PARAM(101),
	INVALID_LOGIN(102),
	INVALID_HTTP_LOGIN(401),
	ERROR_LICENSE_CODE(103),
	SERVER_ERROR(104),
	ERROR_NO_LICENSE(105),
	NOT_FOUND(106),
	ERROR_ON_INSTERT(107),
	ERROR_ON_UPDATE(108),
	USER_DEACTIVATED(109),
	ERROR_ON_DELETED(110),
	
    NETWORK_ERROR(120),
    UNKNOWN_ERROR(121),
    ;
	
	private final int constValue;
	
	private ServerResponce(int constValue) {
		this.constValue = constValue;
	}
	
	public int constValue() {
		return constValue;
	}
	
	/**
	 * Runs a linear search over the constants, and any code without a constant, such as 999,
	 * becomes UNKNOWN_ERROR rather than null.
	 */
	public static ServerResponce fromCode(int code) {
		ServerResponce result = ServerResponce.UNKNOWN_ERROR;
		for (ServerResponce val : values()) {
			if (val.constValue() == code) {
				result = val;
				break;
			}
		}
		return result;
	}
}
