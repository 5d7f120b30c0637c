/*
 * Result model that pairs a baby code with an integer message id, on top of the shared fields from
 * BaseResult.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

public class ConfirmMessage extends BaseResult {
	private String babycode;
	private int messageid;

	public String getBabycode() {
		return babycode;
	}

	public void setBabycode(String babycode) {
		this.babycode = babycode;
	}

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

}
