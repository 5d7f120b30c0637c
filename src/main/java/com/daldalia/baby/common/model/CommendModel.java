/*
 * Serializable holder for one like entry: the user's id, picture and nickname, plus isMyAttention
 * and isPrivate flags held as ints.
 */
package com.daldalia.baby.common.model;

import java.io.Serializable;

/**
 * 
 * 点赞信息
 * 
 */
public class CommendModel implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances load again as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int VIPID;
	private String VIPPic;
	private String NickName;
	private int isMyAttention;
	private int isPrivate;

	public int getVIPID() {
		return VIPID;
	}

	public void setVIPID(int vIPID) {
		VIPID = vIPID;
	}

	public String getVIPPic() {
		return VIPPic;
	}

	public void setVIPPic(String vIPPic) {
		VIPPic = vIPPic;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getIsMyAttention() {
		return isMyAttention;
	}

	public void setIsMyAttention(int isMyAttention) {
		this.isMyAttention = isMyAttention;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}
}
