// Stand-in for the Tencent Weibo SDK bean com.tencent.weibo.beans.OAuth.
// Only the members fentalio/QQLogin and fentalio/FentaLio call; the setters only keep values
// (FentaLio is built on every login), and the callback address, which nothing reads, is not kept.
package com.tencent.weibo.beans;

public class OAuth {
	private String oauth_token;
	private String oauth_token_secret;
	private String oauth_verifier;
	/** 1 = 请求失败 */
	private int status;

	public OAuth(String oauth_callback) {
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
