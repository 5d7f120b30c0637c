/*
 * Holds a list of baby records from the record list request together with a totalnum count, read
 * and written through plain accessors.
 */
package com.daldalia.baby.baby.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class GetRecordListResult extends BaseResult {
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
