/*
 * Holds one fan entry as three strings: an id, a nickname and a picture value; fanstResult carries
 * a list of these.
 */
package com.daldalia.baby.setting.model;

public class fansModel {
	private String VIPID;
	private String NickName;
	private String VIPPic;

	public String getVIPID() {
		return VIPID;
	}

	public void setVIPID(String vIPID) {
		VIPID = vIPID;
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

}
