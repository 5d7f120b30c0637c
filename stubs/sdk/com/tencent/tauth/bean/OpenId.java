// Stand-in for the Tencent QQ sign-in SDK bean com.tencent.tauth.bean.OpenId.
// Only the member the app calls.
package com.tencent.tauth.bean;

public class OpenId {
	private String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
