/*
 * Entities carry a local id and a server id, and are serializable.
 */
package com.ralmezo.justbecause.dal.interfaces;

import java.io.Serializable;

public interface IEntity extends Serializable {

	public int getId();
	
	public void setId(int id);
	
	public int getServerId();
	
	public void setServerId(int id);
}
