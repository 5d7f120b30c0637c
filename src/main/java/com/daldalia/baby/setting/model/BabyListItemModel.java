/*
 * Plain holder for one child entry, with every value kept as a String, including birthday and life
 * length; GetChildListResult carries a list of these. Field names start with a capital letter
 * while setter parameters are lower case, so the setters assign without needing this.
 */
package com.daldalia.baby.setting.model;

public class BabyListItemModel {
	private String Pic;
	private String Sex;
	private String Birthday;
	private String NickName;
	private String ChildID;

	private String creater;
	/**
	 * Kept as text, not a number, so any arithmetic on it needs parsing by the caller first.
	 */
	private String lifelength;

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getChildID() {
		return ChildID;
	}

	public void setChildID(String childID) {
		ChildID = childID;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getLifelength() {
		return lifelength;
	}

	public void setLifelength(String lifelength) {
		this.lifelength = lifelength;
	}
}
