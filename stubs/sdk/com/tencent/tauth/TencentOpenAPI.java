// Stand-in for the Tencent QQ sign-in SDK API (com.tencent.tauth.TencentOpenAPI).
// Only the members the app calls (User_LoginActivity, User_ShowActivity). It asks no server:
// it answers from the access token the person typed on the QQ screen. The OpenId is derived
// from that token; the nickname is the one a test set with setNickName, else derived from the
// token. An empty token gets onFail. It never signs anyone in by itself.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

import java.security.MessageDigest;

public class TencentOpenAPI {
	private static String nickName;

	/**
	 * 供测试设置userInfo返回的昵称，null表示由token生成
	 */
	public static void setNickName(String name) {
		nickName = name;
	}

	public static void openid(String accessToken, Callback callback) {
		if (accessToken == null || accessToken.equals("")) {
			callback.onFail(-1, "access_token is empty");
			return;
		}
		callback.onSuccess(new OpenId(openIdOf(accessToken)));
	}

	public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
		if (accessToken == null || accessToken.equals("") || !openIdOf(accessToken).equals(openId)) {
			callback.onFail(-1, "access_token or openid is invalid");
			return;
		}
		callback.onSuccess(new UserInfo(nickName != null ? nickName : "QQ_" + accessToken));
	}

	private static String openIdOf(String accessToken) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(accessToken.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b)
				sb.append(String.format("%02X", x));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
