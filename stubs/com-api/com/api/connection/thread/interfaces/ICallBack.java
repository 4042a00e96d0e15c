/*
 * Stand-in for the outside HTTP-gateway library com.api.* : a small working replacement written
 * for this project from the app's own callers (only the members the app uses).
 */
package com.api.connection.thread.interfaces;

/** A one-method callback; the argument's type is agreed between caller and callee. */
public interface ICallBack {
	void callBack(Object arg);
}
