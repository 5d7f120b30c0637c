/*
 * Holds one message the user sent to someone else: the message id and type, plus the other user's
 * vipid, nickname and picture, exposed through plain getters and setters.
 */
package com.daldalia.baby.message.model;

/**
 * @Description: 我发给他人的消息模型
 */

public class MyFindMessageModel {

	/**
	 * 消息ID
	 */
	private int messageid;

	/**
	 * 消息类型
	 */
	private int messagetype;

	/**
	 * 老公ID
	 */
	private int vipid;

	/**
	 * 用户昵称
	 */
	private String nickname;

	/**
	 * 用户头像
	 */
	private String vippic;

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	/**
	 * vipid is an int here, while MyMessageModel and OtherMessageModel keep VipID as a String.
	 */
	public int getVipid() {
		return vipid;
	}

	public void setVipid(int vipid) {
		this.vipid = vipid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getVippic() {
		return vippic;
	}

	public void setVippic(String vippic) {
		this.vippic = vippic;
	}

}
