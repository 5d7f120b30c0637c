/*
 * Result holder extending BaseResult that carries a babycode string and a messageid string, set
 * and read through plain accessors with no checks.
 */
package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BaseResult;

public class BabycodeResult extends BaseResult{

	String babycode;
	
	String messageid;

	public String getBabycode() {
		
		
		return babycode;
	}

	public void setBabycode(String babycode) {
		this.babycode = babycode;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	
	
}
