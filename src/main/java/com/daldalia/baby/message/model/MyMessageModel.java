/*
 * Describes one received message row. Every field, numeric codes included, is a String, so callers
 * compare or parse the text. NfType picks the message kind, and AttachType picks how the reply is
 * shown.
 */
package com.daldalia.baby.message.model;

/**
 * 实现我的消息里面我收到的消息里面的信息
 * 
 */
public class MyMessageModel {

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
	 * 消息类型 1:赞 2:评论 3:关注
	 */
	private String NfType;

	/**
	 * 回复的 ID
	 */
	private String RecordID;

	/**
	 * 回复类型 -1: 文字评论 0: 直播评论 1 :文字评论 2: 图片 3: 声音 4: 画
	 */
	private String AttachType;

	/**
	 * 回复地址
	 */
	private String AttachURL;

	/**
	 * 文字评论（当AttachType为-1和1时）
	 */
	private String CommentContent;

	/**
	 * 直播地址
	 */
	private String RecordURL;

	/**
	 * 直播类型
	 */
	private String RecordType;

	/**
	 * 时间
	 */
	private String NfTime;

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

	public String getRecordID() {
		return RecordID;
	}

	public void setRecordID(String recordID) {
		RecordID = recordID;
	}

	/**
	 * These codes are text and include -1. setCommentItem takes an int commentType where 0, 1 and
	 * 5 are text, 2 is a picture, 3 is audio and 4 is a drawing, so callers must convert before
	 * passing them.
	 */
	public String getAttachType() {
		return AttachType;
	}

	public void setAttachType(String attachType) {
		AttachType = attachType;
	}

	public String getAttachURL() {
		return AttachURL;
	}

	public void setAttachURL(String attachURL) {
		AttachURL = attachURL;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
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

	/**
	 * The time is stored as given; nothing here parses or formats it.
	 */
	public String getNfTime() {
		return NfTime;
	}

	public void setNfTime(String nfTime) {
		NfTime = nfTime;
	}

}
