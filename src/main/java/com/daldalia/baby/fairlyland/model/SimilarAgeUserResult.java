package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.UserModel;

import java.util.List;

/**
 * One page of users whose babies are of a similar age, with the total count.
 */
public class SimilarAgeUserResult extends BaseResult {
	private int totalcount;
	private List<UserModel> list;

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<UserModel> getList() {
		return list;
	}

	public void setList(List<UserModel> list) {
		this.list = list;
	}

}
