/*
 * Holds a list of CommendModel entries next to BaseResult's fields; CommendList gets it from
 * JsonParser and hands the whole result to its adapter.
 */
package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;

import java.util.List;

public class RecordCommendResult extends BaseResult {
	
	private List<CommendModel> commendModel;

	public List<CommendModel> getCommendModel() {
		return commendModel;
	}

	public void setCommendModel(List<CommendModel> commendModel) {
		this.commendModel = commendModel;
	}
	
}
