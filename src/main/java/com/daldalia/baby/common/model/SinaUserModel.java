/*
 * Holds five strings from a third-party login: the access token key and secret, plus the account's
 * nickname, id and avatar address. Each field has a plain getter and setter with no checks or
 * conversion, so any of them stays null until its setter is called.
 */
package com.daldalia.baby.common.model;

public class SinaUserModel {


	//第三方登录参数
	
	/**
	 * 以下三个参数是用来登录新浪微博
	 */
	private String AccessToken_key;//新浪微博授权token
	private String AccessToken_secret;//新浪微博登录密钥
	private String AccessToken_nickname;//新浪微博登录用户名
	private String AccessToken_id;//新浪微博id
	private String AccessToken_img;//新浪微博头像地址
	
	
	public String getAccessToken_key() {
		return AccessToken_key;
	}
	/**
	 * The setters take camelCase parameters but assign the underscore-named fields directly, so
	 * renaming a field means editing both of its accessors.
	 */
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
