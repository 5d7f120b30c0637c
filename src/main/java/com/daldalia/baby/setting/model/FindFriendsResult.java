/*
 * Result model that wraps a list of findFriendModel entries; the field, getter and setter reuse
 * the element type's name.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class FindFriendsResult extends BaseResult {
	private List<findFriendModel> findFriendModel;

	public List<findFriendModel> getFindFriendModel() {
		return findFriendModel;
	}

	public void setFindFriendModel(List<findFriendModel> findFriendModel) {
		this.findFriendModel = findFriendModel;
	}
}
