/*
 * Result model with a list of fansModel entries and a total count, plus the shared fields from
 * BaseResult.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class fanstResult extends BaseResult {
	/**
	 * The count is kept as a String, so it must be parsed before any comparison or sum.
	 */
	private String TotalCount;
	private List<fansModel> fansModel;

	public List<com.daldalia.baby.setting.model.fansModel> getFansModel() {
		return fansModel;
	}

	public void setFansModel(List<com.daldalia.baby.setting.model.fansModel> fansModel) {
		this.fansModel = fansModel;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}
}
