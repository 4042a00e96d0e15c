/*
 * Holds two single-entry drawable state arrays that the input controls merge in.
 */
package com.ralmezo.justbecause.controls;

public class States
{
	public static final int[] STATE_EMPTY = new int[] { 2130772035 };
	public static final int[] STATE_ERROR = new int[] { 2130772036 };
}
