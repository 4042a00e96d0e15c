/*
 * Callback that reports which EventDetailsAction was taken on a given event instance.
 */
package com.ralmezo.justbecause.common.interfaces;

import com.ralmezo.justbecause.api.gateways.json_dal.EventInstanceResponse;
import com.ralmezo.justbecause.common.Enums;

public interface IEventDetailsListener
{
	void EventDetailsActionCallback(EventInstanceResponse eventInstance, Enums.EventDetailsAction action);
}
