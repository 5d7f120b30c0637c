/*
 * Carries the fields of an update check: the new version, an install flag, the download address, a
 * description and a result code. It keeps its own resultcode instead of extending BaseResult.
 */
package com.daldalia.baby.common.model;

/***
 * 
 * 更新 实体类
 * 
 */
public class CheckUpdateModel {
	String newversion;
	/**
	 * isinstall is a String, not a boolean, so it is stored exactly as received.
	 */
	String isinstall;
	String downloadaddr;
	int resultcode;
	private String description;

	public String getNewversion() {
		return newversion;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	public String getIsinstall() {
		return isinstall;
	}

	public void setIsinstall(String isinstall) {
		this.isinstall = isinstall;
	}

	public String getDownloadaddr() {
		return downloadaddr;
	}

	public void setDownloadaddr(String downloadaddr) {
		this.downloadaddr = downloadaddr;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
