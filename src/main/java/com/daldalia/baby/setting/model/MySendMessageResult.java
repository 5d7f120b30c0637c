package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

/**
 * MySendMessage reply: my own pending link request and the user it went to.
 */
public class MySendMessageResult extends BaseResult {
	private int messageid;
	private int messagetype;
	private int vipid;
	private String nickname;
	private String vippic;

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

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
