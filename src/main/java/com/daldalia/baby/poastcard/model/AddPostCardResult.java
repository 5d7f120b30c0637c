/*
 * Extends the shared result type with one integer card id and its accessors.
 */
package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

public class AddPostCardResult extends BaseResult{
	private int cardid;

	public int getCardid() {
		return cardid;
	}

	public void setCardid(int cardid) {
		this.cardid = cardid;
	}
	
	
}
