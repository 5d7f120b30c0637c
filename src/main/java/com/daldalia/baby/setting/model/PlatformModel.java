/*
 * Result model for a platform entry: an integer id, a code string and an integer state, plus the
 * BaseResult fields. It also holds a list of further PlatformModel objects, so one instance can
 * carry a single entry, a list of entries, or both.
 */
package com.daldalia.baby.setting.model;

import com.daldalia.baby.common.model.BaseResult;

import java.util.List;

public class PlatformModel extends BaseResult {
	private int platformid;
	private String identifycode;
	private int state;
	/**
	 * Self-typed list, so each nested entry may carry a list of its own.
	 */
	private List<PlatformModel> list;

	public int getPlatformid() {
		return platformid;
	}

	public void setPlatformid(int platformid) {
		this.platformid = platformid;
	}

	public String getIdentifycode() {
		return identifycode;
	}

	public void setIdentifycode(String identifycode) {
		this.identifycode = identifycode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<PlatformModel> getList() {
		return list;
	}

	public void setList(List<PlatformModel> list) {
		this.list = list;
	}

}
