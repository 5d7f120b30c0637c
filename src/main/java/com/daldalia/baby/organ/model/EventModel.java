package com.daldalia.baby.organ.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * One event of an advertiser, and also the event list reply.
 */
public class EventModel extends BaseResult {
	private int id;
	private String img;
	private String profile;
	private String linkname;
	private String phone;
	private String address;
	private int totalcount;
	private List<EventModel> list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<EventModel> getList() {
		return list;
	}

	public void setList(List<EventModel> list) {
		this.list = list;
	}

}
