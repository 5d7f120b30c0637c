package com.daldalia.baby.organ.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * List reply of the top and bottom ads.
 */
public class AdListResult extends BaseResult {
	private int totalcount;
	private List<AdModel> list;

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<AdModel> getList() {
		return list;
	}

	public void setList(List<AdModel> list) {
		this.list = list;
	}

}
