package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * Postcard home reply: card counts, the sample card url and the activities.
 */
public class Postcard_step1Result extends BaseResult {
	private int totalnum;
	private int postnum;
	private String postUrl;
	private List<PostActivity> list;

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getPostnum() {
		return postnum;
	}

	public void setPostnum(int postnum) {
		this.postnum = postnum;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public List<PostActivity> getList() {
		return list;
	}

	public void setList(List<PostActivity> list) {
		this.list = list;
	}

}
