/*
 * Holds the key, secret, nickname, unique id and avatar for a QQ login as five strings. Unlike the
 * other models here it is not Serializable, and its setters store values as given.
 */
package com.daldalia.baby.common.model;

/**
 * 实体:保存QQ用户的校验信息
 * 
 */
public class QQUserModel {
	private String AccessToken_key;
	private String AccessToken_secret;
	private String AccessToken_nickname; // 昵称
	/**
	 * A String, matching the String identifycode parameter of UserBLL.ThdLogin, so no numeric
	 * conversion happens.
	 */
	private String AccessToken_id; // 用户唯一标识
	private String AccessToken_img; // 头像

	public String getAccessToken_key() {
		return AccessToken_key;
	}

	public void setAccessToken_key(String accessTokenKey) {
		AccessToken_key = accessTokenKey;
	}

	public String getAccessToken_secret() {
		return AccessToken_secret;
	}

	public void setAccessToken_secret(String accessTokenSecret) {
		AccessToken_secret = accessTokenSecret;
	}

	public String getAccessToken_nickname() {
		return AccessToken_nickname;
	}

	public void setAccessToken_nickname(String accessTokenNickname) {
		AccessToken_nickname = accessTokenNickname;
	}

	public String getAccessToken_id() {
		return AccessToken_id;
	}

	public void setAccessToken_id(String accessTokenId) {
		AccessToken_id = accessTokenId;
	}

	public String getAccessToken_img() {
		return AccessToken_img;
	}

	public void setAccessToken_img(String accessTokenImg) {
		AccessToken_img = accessTokenImg;
	}
}
