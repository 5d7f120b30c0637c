/*
 * Holds one friend found by a search: id, nickname, picture, attention flag, an integer privacy
 * flag and an email, with FindFriendsResult carrying a list of these. The id has two setters under
 * different spellings that write the same field.
 */
package com.daldalia.baby.setting.model;

/**
 * 查找到的好友
 * 
 */
public class findFriendModel {
	private String VipId;
	private String NickName;

	/**
	 * Package-private, so code in this package can set it without the setter.
	 */
	String VIPPic;

	String IsMyAttention;
	private int isPrivate;
	private String Email;

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	/**
	 * Writes VipId, the same field that setVIPID below writes, so either spelling gives the same
	 * result.
	 */
	public void setVipId(String vipId) {
		VipId = vipId;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getVipId() {
		return VipId;
	}

	public void setVIPID(String vIPID) {
		VipId = vIPID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getVIPPic() {
		return VIPPic;
	}

	public void setVIPPic(String vIPPic) {
		VIPPic = vIPPic;
	}

	public String getIsMyAttention() {
		return IsMyAttention;
	}

	public void setIsMyAttention(String isMyAttention) {
		IsMyAttention = isMyAttention;
	}

}
