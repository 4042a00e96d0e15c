/*
 * Callback receiving an EventResponse together with its isConfirmed flag.
 */
package com.ralmezo.justbecause.common.interfaces;

import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;

public interface IEventConfirmedListener
{
    void onEventConfirmedCallback(EventResponse eventResponse, boolean isConfirmed);
}
