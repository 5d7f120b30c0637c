/*
 * Holds one background image URL string next to the fields inherited from BaseResult.
 */
package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BaseResult;

public class SetBgImgResult extends BaseResult {
	
	private String bgimgurl;

	public String getBgimgurl() {
		return bgimgurl;
	}

	public void setBgimgurl(String bgimgurl) {
		this.bgimgurl = bgimgurl;
	}
	
}
