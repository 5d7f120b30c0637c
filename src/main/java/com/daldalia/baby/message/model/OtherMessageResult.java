/*
 * Wraps the list of messages others sent to the user, alongside the BaseResult fields.
 */
package com.daldalia.baby.message.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * @Description: 老公发给我消息的Result
 */
public class OtherMessageResult extends BaseResult {
	/** 消息的集合 */
	private List<OtherMessageModel> OMList;

	public List<OtherMessageModel> getOMList() {
		return OMList;
	}

	public void setOMList(List<OtherMessageModel> oMList) {
		OMList = oMList;
	}
}
