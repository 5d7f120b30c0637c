// Stand-in for the Tencent QQ sign-in SDK bean com.tencent.tauth.bean.UserInfo.
// Only the members the app calls (getNickName, toString).
package com.tencent.tauth.bean;

public class UserInfo {
	private String nickName;

	public UserInfo(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	@Override
	public String toString() {
		return "nickName=" + nickName;
	}
}
