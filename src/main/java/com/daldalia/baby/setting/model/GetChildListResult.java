/*
 * Result model that carries the child list as BabyListItemModel entries; its field is declared
 * below its two accessors.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class GetChildListResult extends BaseResult {

	public List<BabyListItemModel> getBabyListItem() {
		return BabyListItem;
	}

	public void setBabyListItem(List<BabyListItemModel> babyListItem) {
		BabyListItem = babyListItem;
	}

	private List<BabyListItemModel> BabyListItem;
}
