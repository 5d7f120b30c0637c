package com.daldalia.baby.addrecord.model;

import com.daldalia.baby.common.model.BaseResult;

/**
 * Reply of an upload: the base url of the stored picture.
 */
public class AddRecordResult extends BaseResult {
	private String recordurl;

	public String getRecordurl() {
		return recordurl;
	}

	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}

}
