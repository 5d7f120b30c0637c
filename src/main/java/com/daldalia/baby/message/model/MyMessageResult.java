/*
 * Carries one batch of received messages together with messagenum, which holds the overall message
 * count, in addition to the BaseResult fields.
 */
package com.daldalia.baby.message.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * 
 * @Description: 我是接收别人发给我消息的通用Result
 */
public class MyMessageResult extends BaseResult {

	/**
	 * 我消息总数
	 */
	private int messagenum;
	/**
	 * 消息列表
	 */
	private List<MyMessageModel> MMList;

	/**
	 * 我消息总数
	 */
	public int getMessagenum() {
		return messagenum;
	}

	public void setMessagenum(int messagenum) {
		this.messagenum = messagenum;
	}

	/**
	 * Returns the stored list itself; it is null until setMMList has been called.
	 */
	public List<MyMessageModel> getMMList() {
		return MMList;
	}

	public void setMMList(List<MyMessageModel> mMList) {
		MMList = mMList;
	}

}
