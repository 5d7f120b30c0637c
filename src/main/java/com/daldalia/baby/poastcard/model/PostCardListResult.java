package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * One page of postcards with the total count.
 */
public class PostCardListResult extends BaseResult {
	private int totalcount;
	private List<PostCardModel> list;

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<PostCardModel> getList() {
		return list;
	}

	public void setList(List<PostCardModel> list) {
		this.list = list;
	}

}
