/*
 * Describes one red letter entry: its ID, display name, an IsExatc flag, a list of baby records
 * and a total count. RedLetterListAdapter uses the ID to cache gallery adapters and to open
 * RedLetterMore. It shows the name and TotalNum, and feeds BabyRecordList to the nested grid.
 */
package com.daldalia.baby.baby.model;

import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class RedletterResult extends BaseResult {
	private int RedletterID;
	private String Redletter;
	private int IsExatc;
	private List<BabyRecordModel> BabyRecordList;
	private int TotalNum;

	public int getRedletterID() {
		return RedletterID;
	}

	public void setRedletterID(int redletterID) {
		RedletterID = redletterID;
	}

	public String getRedletter() {
		return Redletter;
	}

	public void setRedletter(String redletter) {
		Redletter = redletter;
	}

	public int getIsExatc() {
		return IsExatc;
	}

	public void setIsExatc(int isExatc) {
		IsExatc = isExatc;
	}

	public List<BabyRecordModel> getBabyRecordList() {
		return BabyRecordList;
	}

	public void setBabyRecordList(List<BabyRecordModel> babyRecordList) {
		BabyRecordList = babyRecordList;
	}

	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
}
