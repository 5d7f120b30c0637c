package com.daldalia.baby.poastcard.model;

/**
 * One city of the region picker.
 */
public class CityModel {
	private int cityid;
	private String name;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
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
