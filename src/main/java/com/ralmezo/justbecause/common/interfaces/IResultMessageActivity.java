package com.ralmezo.justbecause.common.interfaces;

/**
 * Activity that can show a thanks message: true shows it, false hides it.
 */
public interface IResultMessageActivity
{
    void showThanksMessage(boolean isThanksMessage);
}
