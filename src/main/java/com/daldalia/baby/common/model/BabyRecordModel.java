/*
 * Plain data holder for one baby record: its id and type, title, creator details, media URLs,
 * counts, and the comment and like lists. Every getter returns the field itself and every setter
 * stores the argument as given, with no validation or copying. Lists handed in or out therefore
 * stay shared with the caller.
 */
package com.daldalia.baby.common.model;

import java.util.List;

/***
 * 宝宝记录
 * 
 */
public class BabyRecordModel {

	private long RecordID;
	private int RecordType;
	private int HasSound;// 0 没有 1有
	private String Title;
	private String CreaterPic;
	private String NickName;
	/**
	 * Kept as the text received; nothing here parses it as a date.
	 */
	private String CreateDate;
	private String SoundUrl;
	private String RecordUrl;
	private int showstate;
	private int CreateID;// 创建者的ID
	private int commend;
	/**
	 * Both lists stay null until their setters are called.
	 */
	private List<CommentModel> CommentList;
	private List<CommendModel> CommendList;
	private int MyCommendStatus;// 0 未点赞 1点赞

	/**
	 * CommentNum is stored on its own, not derived from the size of CommentList, so the two can
	 * differ.
	 */
	private int CommentNum;

	public long getRecordID() {
		return RecordID;
	}

	public void setRecordID(long recordID) {
		RecordID = recordID;
	}

	public int getRecordType() {
		return RecordType;
	}

	public void setRecordType(int recordType) {
		RecordType = recordType;
	}

	public int getHasSound() {
		return HasSound;
	}

	public void setHasSound(int hasSound) {
		// Any int is stored; nothing limits it to the 0 and 1 named in the field comment.
		HasSound = hasSound;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreaterPic() {
		return CreaterPic;
	}

	public void setCreaterPic(String createrPic) {
		CreaterPic = createrPic;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getSoundUrl() {
		return SoundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		SoundUrl = soundUrl;
	}

	public String getRecordUrl() {
		return RecordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		RecordUrl = recordUrl;
	}

	public int getShowstate() {
		return showstate;
	}

	public void setShowstate(int showstate) {
		this.showstate = showstate;
	}

	public int getCreateID() {
		return CreateID;
	}

	public void setCreateID(int createID) {
		CreateID = createID;
	}

	public int getCommend() {
		return commend;
	}

	public void setCommend(int commend) {
		this.commend = commend;
	}

	public List<CommentModel> getCommentList() {
		return CommentList;
	}

	public void setCommentList(List<CommentModel> commentList) {
		CommentList = commentList;
	}

	public List<CommendModel> getCommendList() {
		return CommendList;
	}

	public void setCommendList(List<CommendModel> commendList) {
		CommendList = commendList;
	}

	public int getMyCommendStatus() {
		return MyCommendStatus;
	}

	public void setMyCommendStatus(int myCommendStatus) {
		MyCommendStatus = myCommendStatus;
	}

	public int getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
	}

}
