/*
 * Models a signed-in or listed user on top of BaseResult, mixing login state (email, password,
 * remember and auto-login flags, third-party login type), profile data (nickname, avatar, city,
 * sex, background, grade picture) and counters (photos, unread messages, likes). Every member is a
 * plain field with a getter and setter and no validation. Most flags are ints whose meanings come
 * from the field comments, and a few fields start with explicit defaults that matter when a model
 * is built before the server fills it.
 */
package com.daldalia.baby.common.model;

import java.util.List;

/**
 * 用户Model
 * 
 */
public class UserModel extends BaseResult {

	/**
	 * 隐私设置,1为私有，0为非私有
	 */
	private int isPrivate;
	
	/**
	 * 城市信息
	 */
	private String city;
	/**
	 * 拍的照数量
	 */
	private int picNum;
	
	/**
	 * 未读信息
	 */
	private int msgNum;
	
	/**
	 * 设置当前用户首页背景图片
	 */
	private String bgimgurl;
	/**
	 * 邮箱地址
	 */
	private String email;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 是否记住密码
	 */
	private boolean rememberPwd;
	/**
	 * 是否自动登录
	 */
	private boolean autoLogin;
	/**
	 * 头像ID
	 */
	private int vipId;
	/**
	 * 头像地址
	 */
	private String vipPic;
	/**
	 * 昵称
	 */
	private String nickName;
	
	/**
	 * 图片评论总量
	 */
	private int recordCountForMyLike;

	/**
	 * 是否关注,1关注，0 未关注
	 */
	private int isMyAttention;

	
	/**
	 * Holds the given list reference directly through its setter; it stays null until set, so
	 * readers must handle null as well as an empty list.
	 */
	private List<BabyRecordModel> babyRecordList;
	/**
	 * 邀请码
	 */
	private String babyCode;
	/**性别
	 * 1.男，2，女
	 */
	private int sex;
	
	/**
	 * 是否是第三方登录的,0不是，1是
	 */
	private int isThdLogin = 0;
	
	/**
	 * 第三方登录类型，如果是0，则不是第三方登录；1：新浪登录 2：腾讯登录
	 */
	private int thdType = 0;
	/*
	 * 是否是首次登录,0是首次登录1，不是首次登录)
	 */
	private int isfirstlogin = 0;
	/**
	 * 等级
	 */
	private String gradepic;
	
	/**
	 * 是否有宝宝
	 */
	private int hasBaby;
	
	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public String getBgimgurl() {
		return bgimgurl;
	}

	public void setBgimgurl(String bgimgurl) {
		this.bgimgurl = bgimgurl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Both login flags are primitive booleans, so a new model reads false for remember-password
	 * and auto-login until set.
	 */
	public boolean getRememberPwd() {
		return rememberPwd;
	}

	public void setRememberPwd(boolean rememberPwd) {
		this.rememberPwd = rememberPwd;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getVipId() {
		return vipId;
	}

	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVipPic() {
		return vipPic;
	}

	public void setVipPic(String vipPic) {
		this.vipPic = vipPic;
	}

	public int getIsMyAttention() {
		return isMyAttention;
	}

	public void setIsMyAttention(int isMyAttention) {
		this.isMyAttention = isMyAttention;
	}

	public int getRecordCountForMyLike() {
		return recordCountForMyLike;
	}

	public void setRecordCountForMyLike(int recordCountForMyLike) {
		this.recordCountForMyLike = recordCountForMyLike;
	}

	public List<BabyRecordModel> getBabyRecordList() {
		return babyRecordList;
	}

	public void setBabyRecordList(List<BabyRecordModel> babyRecordList) {
		this.babyRecordList = babyRecordList;
	}

	public String getBabyCode() {
		return babyCode;
	}

	public void setBabyCode(String babyCode) {
		this.babyCode = babyCode;
	}

	/**
	 * Per the field comment 1 is male and 2 female; a model never given a value reads 0, which
	 * matches neither.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsThdLogin() {
		return isThdLogin;
	}

	/**
	 * This flag and thdType are set independently; nothing keeps them in step, though thdType 0 is
	 * also documented as meaning not a third-party login, so both should be updated together.
	 */
	public void setIsThdLogin(int isThdLogin) {
		this.isThdLogin = isThdLogin;
	}

	public int getThdType() {
		return thdType;
	}

	public void setThdType(int thdType) {
		this.thdType = thdType;
	}

	/**
	 * The field starts at 0, which its comment defines as a first login, so a model nobody has set
	 * reports a first login.
	 */
	public int getIsfirstlogin() {
		return isfirstlogin;
	}

	public void setIsfirstlogin(int isfirstlogin) {
		this.isfirstlogin = isfirstlogin;
	}

	public String getGradepic() {
		return gradepic;
	}

	public void setGradepic(String gradepic) {
		this.gradepic = gradepic;
	}

	/**
	 * Unlike the other flags, no values are documented for hasBaby; it is an int that defaults to
	 * 0.
	 */
	public int getHasBaby() {
		return hasBaby;
	}

	public void setHasBaby(int hasBaby) {
		this.hasBaby = hasBaby;
	}
	
}
