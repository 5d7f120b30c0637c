/*
 * Holds one CommentModel next to the fields inherited from BaseResult; the getter returns whatever
 * the setter last stored, null until set.
 */
package com.daldalia.baby.today.model;

import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommentModel;

public class CommentBabyRecordResult extends BaseResult {

	private CommentModel commentModel;

	public CommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(CommentModel commentModel) {
		this.commentModel = commentModel;
	}
	
}
