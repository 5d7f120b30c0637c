/*
 * Response to the status request; SettingActivity reads both integer flags, after a success code,
 * to choose which screen opens next.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

public class ApplyMyStatusResult extends BaseResult {
	int mystatus;
	int ismessage;

	public int getMystatus() {
		return mystatus;
	}

	public void setMystatus(int mystatus) {
		this.mystatus = mystatus;
	}

	public int getIsmessage() {
		return ismessage;
	}

	public void setIsmessage(int ismessage) {
		this.ismessage = ismessage;
	}

}
