/*
 * Holds the login reply on top of the inherited result code. It records whether a baby exists, the
 * message count and sex, plus the profile text and pictures. It also records first-login and
 * privacy flags, a list of merged VIP ids and the email. Each accessor reads or writes one field
 * with no checks.
 */
package com.daldalia.baby.common.model;

import java.util.List;

/**
 * 用户登录返回值
 * 
 */
public class GetLoginResult extends BaseResult {

	private int hasBaby; // 0 未创建 1创建
	/**
	 * msgNum is a plain int count; no lower bound is enforced.
	 */
	private int msgNum;
	private int sex; // 1 女 0 男
	private String nickName;
	private String city;
	private String vippic;
	private String bgimgurl;
	/**
	 * defaultBabyCode is a String, unlike the int VIP ids.
	 */
	private String defaultBabyCode;
	private int isfirstlogin;// 0 否 1是
	private int isPrivate;
	private String gradepic;
	/**
	 * Null until set; getMergeVipID returns this list itself, so changes made to it show up in the
	 * model.
	 */
	private List<Integer> MergeVipID;
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGradepic() {
		return gradepic;
	}

	public void setGradepic(String gradepic) {
		this.gradepic = gradepic;
	}

	public int getIsfirstlogin() {
		return isfirstlogin;
	}

	public void setIsfirstlogin(int isfirstlogin) {
		this.isfirstlogin = isfirstlogin;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public List<Integer> getMergeVipID() {
		return MergeVipID;
	}

	public void setMergeVipID(List<Integer> mergeVipID) {
		MergeVipID = mergeVipID;
	}

	public String getVippic() {
		return vippic;
	}

	public void setVippic(String vippic) {
		this.vippic = vippic;
	}

	public String getDefaultBabyCode() {
		return defaultBabyCode;
	}

	public void setDefaultBabyCode(String defaultBabyCode) {
		this.defaultBabyCode = defaultBabyCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBgimgurl() {
		return bgimgurl;
	}

	public void setBgimgurl(String bgimgurl) {
		this.bgimgurl = bgimgurl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getHasBaby() {
		return hasBaby;
	}

	public void setHasBaby(int hasBaby) {
		this.hasBaby = hasBaby;
	}

}
