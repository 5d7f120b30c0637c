/*
 * Plain data holder for one land entry: text fields, a long id, an int type, a list of
 * LandContentModel items, a content count and an int upload flag. Every field is read and written
 * only through its getter and setter, with no validation or defaults beyond Java's.
 */
package com.daldalia.baby.fairlyland.model;

import com.daldalia.baby.common.model.LandContentModel;

import java.util.List;

public class Land {

	private String description;
	
	private String contentUrl;
	
	
	private long FairyLandID;

	private int FairyLandType;

	private String Title;

	/**
	 * The setter stores the caller's list itself, so later changes to that list show through this
	 * getter.
	 */
	private List<LandContentModel> LandContentList;

	/**
	 * Set on its own; nothing here keeps it equal to the size of LandContentList.
	 */
	private int LandContentNum;
	
	private int AllowUpload;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public long getFairyLandID() {
		return FairyLandID;
	}

	public void setFairyLandID(long fairyLandID) {
		FairyLandID = fairyLandID;
	}

	public int getFairyLandType() {
		return FairyLandType;
	}

	public void setFairyLandType(int fairyLandType) {
		FairyLandType = fairyLandType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<LandContentModel> getLandContentList() {
		return LandContentList;
	}

	public void setLandContentList(List<LandContentModel> landContentList) {
		LandContentList = landContentList;
	}

	public int getLandContentNum() {
		return LandContentNum;
	}

	public void setLandContentNum(int landContentNum) {
		LandContentNum = landContentNum;
	}

	public int getAllowUpload() {
		return AllowUpload;
	}

	public void setAllowUpload(int allowUpload) {
		AllowUpload = allowUpload;
	}

}
