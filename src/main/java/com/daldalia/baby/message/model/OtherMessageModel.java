/*
 * Describes one message sent to the user by others. Its NfType codes differ from MyMessageModel's:
 * here 3 means a new baby joined and 4 means a follow, while there 3 means a follow. Extra
 * followers and recorded items come as nested lists.
 */
package com.daldalia.baby.message.model;

import java.util.List;

/**
 * 实现我的消息里面我收到的消息里面的信息
 * 
 */
public class OtherMessageModel {

	/**
	 * 老公id
	 */
	private String VipID;

	/**
	 * 老公昵称
	 */
	private String NickName;

	/**
	 * 老公头像
	 */
	private String Picture;

	/**
	 * 消息类型 1:赞 2:评论 3:新宝贝加入 4 :关注
	 */
	private String NfType;

	/**
	 * 要消息显示的关注宝贝老公昵称
	 */
	private List<AttionModel> AttionList;

	/**
	 * 时间
	 */
	private String NfTime;

	/**
	 * 直播列表
	 */
	private List<RecordModel> RecordList;

	public String getVipID() {
		return VipID;
	}

	public void setVipID(String vipID) {
		VipID = vipID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getNfType() {
		return NfType;
	}

	public void setNfType(String nfType) {
		NfType = nfType;
	}

	/**
	 * Each AttionModel holds a String VipID. setAttionItem expects a HashMap from nickname to an
	 * Integer id, so callers must convert the list into that map.
	 */
	public List<AttionModel> getAttionList() {
		return AttionList;
	}

	public void setAttionList(List<AttionModel> attionList) {
		AttionList = attionList;
	}

	public String getNfTime() {
		return NfTime;
	}

	public void setNfTime(String nfTime) {
		NfTime = nfTime;
	}

	public List<RecordModel> getRecordList() {
		return RecordList;
	}

	public void setRecordList(List<RecordModel> recordList) {
		RecordList = recordList;
	}
}
