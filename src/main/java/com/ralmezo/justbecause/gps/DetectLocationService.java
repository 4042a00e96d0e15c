/*
 * Empty class with no fields or methods, so nothing in it runs.
 */
package com.ralmezo.justbecause.gps;

public class DetectLocationService
{
}
