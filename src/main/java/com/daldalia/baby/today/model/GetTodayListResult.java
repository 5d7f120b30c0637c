/*
 * Bundles a list of BabyRecordModel entries and an integer total with the fields inherited from
 * BaseResult, each kept behind a plain getter and setter pair.
 */
package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class GetTodayListResult extends BaseResult {
	
	/**
	 * Set separately from the list, so nothing here ties it to the list's size; it defaults to 0.
	 */
	private int totalnum;
	
	private List<BabyRecordModel> listBabyRecord;

	public List<BabyRecordModel> getListBabyRecord() {
		return listBabyRecord;
	}

	public void setListBabyRecord(List<BabyRecordModel> listBabyRecord) {
		this.listBabyRecord = listBabyRecord;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	
}
