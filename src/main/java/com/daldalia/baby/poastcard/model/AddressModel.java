package com.daldalia.baby.poastcard.model;

import java.io.Serializable;

/**
 * One recipient address. ismail is a local flag: 1 when the address is picked for the card.
 */
public class AddressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String province;
	private String city;
	private String area;
	private String address;
	private String postcode;
	private int ismail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public int getIsmail() {
		return ismail;
	}

	public void setIsmail(int ismail) {
		this.ismail = ismail;
	}

}
