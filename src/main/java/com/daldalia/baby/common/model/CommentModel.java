/*
 * Serializable holder for one comment. It keeps the author's id, picture and nickname, the text,
 * an attachment type and URL, and a browse time. It also keeps the id, type and URL of the record
 * the comment refers to. Accessors only read and write fields, with no checks.
 */
package com.daldalia.baby.common.model;

import java.io.Serializable;

/**
 * 
 * 点评信息
 * 
 */
public class CommentModel implements Serializable {

	/**
	 * Fixed at 1L, as in CommendModel.
	 */
	private static final long serialVersionUID = 1L;
	private int VIPID;
	private String VIPPic;
	private String NickName;
	private int AttachType;
	private String Content;
	private String AttachUrl;
	/**
	 * Kept as a string; no date parsing happens here.
	 */
	private String BrowseTime;
	/**
	 * contentId is a long, while recordId and commentid below are ints.
	 */
	private long contentId;

	/**
	 * These fields hold a record's id, type and URL, apart from contentId above.
	 */
	private int recordId;
	private int recordType;
	private String recordUrl;
	private int commentid;

	public int getVIPID() {
		return VIPID;
	}

	public void setVIPID(int vIPID) {
		VIPID = vIPID;
	}

	public String getVIPPic() {
		return VIPPic;
	}

	public void setVIPPic(String vIPPic) {
		VIPPic = vIPPic;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getAttachType() {
		return AttachType;
	}

	public void setAttachType(int attachType) {
		AttachType = attachType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getAttachUrl() {
		return AttachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		AttachUrl = attachUrl;
	}

	public String getBrowseTime() {
		return BrowseTime;
	}

	public void setBrowseTime(String browseTime) {
		BrowseTime = browseTime;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
}
