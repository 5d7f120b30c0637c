/*
 * Serializable holder for one land content item, with its creator, counts, like status, and
 * comment and like lists. LandContentDao stores only FairyLandID, Title, ContentURL and Type, and
 * fills id from the table's ID column. ContentID and the creator, count and list fields are
 * therefore lost when the item is saved and reloaded.
 */
package com.daldalia.baby.common.model;

import java.io.Serializable;
import java.util.List;

public class LandContentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ContentID and id are separate fields; the database path sets id, not ContentID.
	 */
	private long ContentID;
	private long FairyLandID;
	private String Title;
	private String ContentURL;

	/**
	 * CreaterID is an int, while ContentID and FairyLandID are longs.
	 */
	private int CreaterID;
	private String CreaterPic;
	private String NickName;
	private String CreateTime;
	private int commend;// 点赞人数
	private int commentnum;
	private int mycommendstatus;
	/**
	 * LandContentDao stores this in an INTEGER(2) column; no range is checked here.
	 */
	private int type;
	private int id;

	private List<CommentModel> commentList;
	private List<CommendModel> commendList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<CommentModel> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentModel> commentList) {
		this.commentList = commentList;
	}

	public List<CommendModel> getCommendList() {
		return commendList;
	}

	public void setCommendList(List<CommendModel> commendList) {
		this.commendList = commendList;
	}

	public long getContentID() {
		return ContentID;
	}

	public void setContentID(long contentID) {
		ContentID = contentID;
	}

	public long getFairyLandID() {
		return FairyLandID;
	}

	public void setFairyLandID(long fairyLandID) {
		FairyLandID = fairyLandID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContentURL() {
		return ContentURL;
	}

	public void setContentURL(String contentURL) {
		ContentURL = contentURL;
	}

	public int getCreaterID() {
		return CreaterID;
	}

	public void setCreaterID(int createrID) {
		CreaterID = createrID;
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

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMycommendstatus() {
		return mycommendstatus;
	}

	public void setMycommendstatus(int mycommendstatus) {
		this.mycommendstatus = mycommendstatus;
	}

	public int getCommend() {
		return commend;
	}

	public void setCommend(int commend) {
		this.commend = commend;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

}
