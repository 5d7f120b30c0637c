package com.daldalia.baby.message.model;

/**
 * 实现我的消息里面关注消息里面的启用信息
 * 
 */
public class AttionModel {

	/**
	 * 老公id
	 */
	private String VipID;

	/**
	 * 老公加入者昵称
	 */
	private String AttionNickName;

	/**
	 * @return the vipID
	 */
	public String getVipID() {
		// The id is kept as a String, but setAttionItem takes ids as Integer map values, so it
		// must be converted first.
		return VipID;
	}

	/**
	 * @param vipID
	 *            the vipID to set
	 */
	public void setVipID(String vipID) {
		VipID = vipID;
	}

	/**
	 * @return the attionNickName
	 */
	public String getAttionNickName() {
		return AttionNickName;
	}

	/**
	 * @param attionNickName
	 *            the attionNickName to set
	 */
	public void setAttionNickName(String attionNickName) {
		AttionNickName = attionNickName;
	}
}
