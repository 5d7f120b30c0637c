package com.daldalia.baby.poastcard.model;

/**
 * One province of the region picker.
 */
public class ProvinceModel {
	private int provinceid;
	private String name;

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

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
