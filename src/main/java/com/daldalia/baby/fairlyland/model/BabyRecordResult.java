package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * One page of baby records with the total count the server reports.
 */
public class BabyRecordResult extends BaseResult {
	private int totalCount;
	private List<BabyRecordModel> list;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<BabyRecordModel> getList() {
		return list;
	}

	public void setList(List<BabyRecordModel> list) {
		this.list = list;
	}

}
