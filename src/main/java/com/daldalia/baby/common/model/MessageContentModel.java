package com.daldalia.baby.common.model;

import java.util.List;

/**
 * Reply of FindNewMessage: the result holds a list, each item only one line of content.
 */
public class MessageContentModel extends BaseResult {
	private String content;
	private List<MessageContentModel> list;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<MessageContentModel> getList() {
		return list;
	}

	public void setList(List<MessageContentModel> list) {
		this.list = list;
	}

}
