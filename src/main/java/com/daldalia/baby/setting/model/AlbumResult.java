/*
 * Response model that adds a default baby code to the shared result fields inherited from
 * BaseResult.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

public class AlbumResult extends BaseResult {

	private String defaultbabycode;

	public String getDefaultbabycode() {
		return defaultbabycode;
	}

	public void setDefaultbabycode(String defaultbabycode) {
		this.defaultbabycode = defaultbabycode;
	}

}
