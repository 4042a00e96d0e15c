/*
 * Holds a category's name and colour value for the category pager, both fixed when constructed.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

/**
 * A card category shown in the category pager: its name and its colour value.
 */
public class Category {

	private final String name;
	private final int color;

	public Category(String name, int color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}
}
