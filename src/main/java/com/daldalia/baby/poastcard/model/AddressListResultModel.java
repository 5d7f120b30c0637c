package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * List reply of the recipient addresses.
 */
public class AddressListResultModel extends BaseResult {
	private int totalCount;
	private List<AddressModel> list;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<AddressModel> getList() {
		return list;
	}

	public void setList(List<AddressModel> list) {
		this.list = list;
	}

}
