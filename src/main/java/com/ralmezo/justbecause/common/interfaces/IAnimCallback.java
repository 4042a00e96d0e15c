/*
 * Single callback method taking the clicked button as an int.
 */
package com.ralmezo.justbecause.common.interfaces;

public interface IAnimCallback
{
    void Callback(int clickedBtn);
}
