package com.ralmezo.justbecause.common.interfaces;

/**
 * Activity that can show a thanks message; isRSVB picks the message shown.
 */
public interface IResultMessageActivity
{
    void showThanksMessage(boolean isRSVB);
}
