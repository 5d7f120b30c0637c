package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommentModel;

import java.util.List;

/**
 * Comment list of a record, handed whole to the comment adapter.
 */
public class RecordCommentResult extends BaseResult {
	private List<CommentModel> commentModel;

	public List<CommentModel> getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(List<CommentModel> commentModel) {
		this.commentModel = commentModel;
	}

}
