package com.daldalia.baby.poastcard.model;

/**
 * One area (district) of the region picker.
 */
public class AreaModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
