/*
 * Wraps the list of red letter entries that RedLetterListAdapter.addItem appends to its rows.
 */
package com.daldalia.baby.baby.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class GetRedletterContentsResult extends BaseResult {

	private List<RedletterResult> RedletterList;

	public List<RedletterResult> getRedletterList() {
		return RedletterList;
	}

	public void setRedletterList(List<RedletterResult> redletterList) {
		RedletterList = redletterList;
	}

}
