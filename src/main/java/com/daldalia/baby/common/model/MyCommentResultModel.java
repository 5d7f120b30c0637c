package com.daldalia.baby.common.model;

import java.util.List;

/**
 * One page of comments on my records, with the total count.
 */
public class MyCommentResultModel extends BaseResult {
	private int totalNum;
	private List<CommentModel> comments;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public List<CommentModel> getComments() {
		return comments;
	}

	public void setComments(List<CommentModel> comments) {
		this.comments = comments;
	}

}
