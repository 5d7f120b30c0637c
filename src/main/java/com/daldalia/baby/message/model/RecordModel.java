/*
 * Holds one recorded item listed in OtherMessageModel's RecordList: its id, address and type text,
 * all stored as Strings with plain accessors.
 */
package com.daldalia.baby.message.model;

/**
 * 直播集合
 * 
 */
public class RecordModel {

	/**
	 * 直播ID
	 */
	private String RecordID;
	
	/**
	 * 直播地址
	 */
	private String RecordURL;
	
	/**
	 * 直播类型(老公昵称+儿子的昵称)
	 */
	private String RecordType;

	public String getRecordID() {
		return RecordID;
	}

	public void setRecordID(String recordID) {
		RecordID = recordID;
	}

	public String getRecordURL() {
		return RecordURL;
	}

	public void setRecordURL(String recordURL) {
		RecordURL = recordURL;
	}

	public String getRecordType() {
		return RecordType;
	}

	public void setRecordType(String recordType) {
		RecordType = recordType;
	}

}
