/*
 * Carries one user's profile page result on top of BaseResult: follower, following and share
 * counts, privacy and follow flags, nickname and background image, the baby list, a nested user
 * list, and current and next grade with their experience points. Every member is a plain field
 * with a getter and setter. Counts and flags are ints that default to 0, and the lists and strings
 * default to null until set.
 */
package com.daldalia.baby.common.model;

import com.daldalia.baby.setting.model.BabyListItemModel;

import java.util.List;

/**
 * 用户信息
 * 
 */
public class UserInfoResultModel extends BaseResult {
	
	/**
	 * 粉丝数量
	 */
	private int fanNum;
	/**
	 * 关注数量
	 */
	private int attentionNum;
	
	/**
	 * 是否关注
	 */
	private int ismyattention;
   /**
    * 是否私有化（1表示私有化，0表示非私有化）
    */
	private int isPrivate;
	/**
	 * 宝宝列表
	 */
	private List<BabyListItemModel> list;
	
	/**
	 * 个人中心的背景图片
	 */
	private String vippPic;
	
	/**
	 * 昵称
	 */
	private String nickName;
	
	/**
	 * Elements are UserModel, which also extends BaseResult, so each entry carries its own
	 * inherited result fields as well as profile data.
	 */
	private List<UserModel> userList;
	
	/**
	 * 分享数量
	 */
	private int shareNum;
	private int vipid;
	
	private int totalNum;
	
	private String presentgrade;// 当前等级

	private String nextgrade;// 下一等级

	/**
	 * The two scores are stored separately and nothing here computes progress; for example,
	 * presentscore 40 and nextscore 100 leave 60 points to the next grade.
	 */
	private int presentscore;// 当前经验值

	/**
	 * No check ties nextscore to presentscore, so a value below the current score is stored as
	 * given.
	 */
	private int nextscore;// 下一等级经验值
	
	
	public List<UserModel> getUserList() {
		return userList;
	}

	public void setUserList(List<UserModel> userList) {
		this.userList = userList;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVippPic() {
		return vippPic;
	}

	public void setVippPic(String vippPic) {
		this.vippPic = vippPic;
	}

	public int getFanNum() {
		return fanNum;
	}

	public void setFanNum(int fanNum) {
		this.fanNum = fanNum;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public List<BabyListItemModel> getList() {
		return list;
	}

	/**
	 * The given list reference itself is stored, so later changes the caller makes to that list
	 * show through getList.
	 */
	public void setList(List<BabyListItemModel> list) {
		this.list = list;
	}

	public int getIsmyattention() {
		return ismyattention;
	}

	public void setIsmyattention(int ismyattention) {
		this.ismyattention = ismyattention;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getVipid() {
		return vipid;
	}

	/**
	 * This field is named vipid here, while UserModel uses vipId with different getter and setter
	 * names, so the same kind of value maps through different accessors in the two classes.
	 */
	public void setVipid(int vipid) {
		this.vipid = vipid;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getPresentgrade() {
		return presentgrade;
	}

	public void setPresentgrade(String presentgrade) {
		this.presentgrade = presentgrade;
	}

	public String getNextgrade() {
		return nextgrade;
	}

	public void setNextgrade(String nextgrade) {
		this.nextgrade = nextgrade;
	}

	public int getPresentscore() {
		return presentscore;
	}

	public void setPresentscore(int presentscore) {
		this.presentscore = presentscore;
	}

	public int getNextscore() {
		return nextscore;
	}

	public void setNextscore(int nextscore) {
		this.nextscore = nextscore;
	}
	
	
}
