package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

/**
 * GetVIPInfo reply: the user's own profile. sex 1 is a boy.
 */
public class GetDetailsResult extends BaseResult {
	private String vippic;
	private String loginname;
	private String nickname;
	private String realname;
	private String phone;
	private int sex;
	private String city;

	public String getVippic() {
		return vippic;
	}

	public void setVippic(String vippic) {
		this.vippic = vippic;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
