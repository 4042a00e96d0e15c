/*
 * Exposes an activity and receives finished screenshot data as bytes.
 */
package com.ralmezo.justbecause.common.interfaces;

import android.app.Activity;

public interface IScreenShotSource
{
	void onReadyScreenShot(byte[] byteArray);
	Activity getActivity();
}
