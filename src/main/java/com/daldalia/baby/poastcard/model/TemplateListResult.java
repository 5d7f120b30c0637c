package com.daldalia.baby.poastcard.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

/**
 * List reply of the postcard templates.
 */
public class TemplateListResult extends BaseResult {
	private int totalcount;
	private List<TemplateModel> list;

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<TemplateModel> getList() {
		return list;
	}

	public void setList(List<TemplateModel> list) {
		this.list = list;
	}

}
