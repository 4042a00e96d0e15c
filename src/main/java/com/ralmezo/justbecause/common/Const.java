/*
 * Holds two int constants read statically; the private constructor stops instances.
 */
package com.ralmezo.justbecause.common;

/**
 * Constants shared by several screens.
 */
public class Const {

	// shortest password accepted at login and registration
	public static final int MinimumPasswordLength = 6;

	// delay in milliseconds between the appearance of two neighbouring drawer menu rows
	public static final int DrawerMenuItemAnimationOffset = 50;

	/**
	 * No instances; the members are used through the class name.
	 */
	private Const() {
	}
}
