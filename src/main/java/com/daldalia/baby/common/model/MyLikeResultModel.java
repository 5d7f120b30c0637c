package com.daldalia.baby.common.model;

import java.util.List;

/**
 * One page of users whose records I liked, with the total count.
 */
public class MyLikeResultModel extends BaseResult {
	private int totalNum;
	private List<UserModel> users;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public List<UserModel> getUsers() {
		return users;
	}

	public void setUsers(List<UserModel> users) {
		this.users = users;
	}

}
