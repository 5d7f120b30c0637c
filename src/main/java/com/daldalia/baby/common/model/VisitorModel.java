/*
 * Holds a visitor's avatar address and nickname, with plain getters and setters and no checks.
 */
package com.daldalia.baby.common.model;

public class VisitorModel {
	/**
	 * 头像地址
	 */
	private String VIPPic;
	
	/**
	 * 用户昵称
	 */
	private String NickName;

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
}
