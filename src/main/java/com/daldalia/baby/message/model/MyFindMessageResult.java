/*
 * Wraps a list of sent-message entries together with whatever BaseResult carries.
 */
package com.daldalia.baby.message.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * @Description: 我发给其他老公消息的Result
 */

public class MyFindMessageResult extends BaseResult {

	List<MyFindMessageModel> list;

	public List<MyFindMessageModel> getList() {
		return list;
	}

	public void setList(List<MyFindMessageModel> list) {
		this.list = list;
	}

}
