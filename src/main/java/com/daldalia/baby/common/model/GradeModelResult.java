/*
 * Holds a grade reply on top of the inherited result code: the bean count, score, counts of the
 * user's likes and comments, a TagModel list, and a grade picture and description.
 */
package com.daldalia.baby.common.model;

import com.daldalia.baby.addrecord.model.TagModel;

import java.util.List;

/***
 * 获取等级
 * 
 */
public class GradeModelResult extends BaseResult {

	private int beanNum;
	private int score;
	private int myCommendNum;
	private int myCommentNum;
	/**
	 * TagModel comes from the addrecord model package; the list stays null until setListTag is
	 * called.
	 */
	private List<TagModel> listTag;
	private String gradepic;
	private String gradedes;

	public int getBeanNum() {
		return beanNum;
	}

	public void setBeanNum(int beanNum) {
		this.beanNum = beanNum;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getMyCommendNum() {
		return myCommendNum;
	}

	public void setMyCommendNum(int myCommendNum) {
		this.myCommendNum = myCommendNum;
	}

	public int getMyCommentNum() {
		return myCommentNum;
	}

	public void setMyCommentNum(int myCommentNum) {
		this.myCommentNum = myCommentNum;
	}

	public List<TagModel> getListTag() {
		return listTag;
	}

	public void setListTag(List<TagModel> listTag) {
		this.listTag = listTag;
	}

	public String getGradepic() {
		return gradepic;
	}

	public void setGradepic(String gradepic) {
		this.gradepic = gradepic;
	}

	public String getGradedes() {
		return gradedes;
	}

	public void setGradedes(String gradedes) {
		this.gradedes = gradedes;
	}

}
