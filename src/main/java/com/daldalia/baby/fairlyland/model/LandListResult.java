/*
 * Result holder extending BaseResult that carries a total count, a list of Land entries and a list
 * of LandContentModel items, each stored as given.
 */
package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.LandContentModel;

import java.util.List;

public class LandListResult extends BaseResult{

	/**
	 * Stored as given; nothing here ties it to the size of LandList.
	 */
	private int TotalNum;
	
	private List<Land> LandList;
	
	private List<LandContentModel> landContentList;

	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}

	public List<Land> getLandList() {
		return LandList;
	}

	public void setLandList(List<Land> landList) {
		LandList = landList;
	}

	public List<LandContentModel> getLandContentList() {
		return landContentList;
	}

	public void setLandContentList(List<LandContentModel> landContentList) {
		this.landContentList = landContentList;
	}

}
