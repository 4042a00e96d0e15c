/*
 * Generic listener notified with the item of type T that was tapped.
 */
package com.ralmezo.justbecause.common.interfaces;

public interface IItemTapListener<T>
{
	void onTapEvent(T tappedItem);
}
