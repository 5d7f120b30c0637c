// Stand-in for the Tencent Weibo SDK OAuth client (com.tencent.weibo.utils.OAuthClient).
// Only the members fentalio/QQLogin calls. It uses no network. No consumer key is configured,
// so requestToken answers status 1 (failure), which QQLogin handles by loading no page.
// accessToken answers only from the oauth_verifier handed to it (the callback URL a test feeds
// QQLogin's WebViewClient): the verifier becomes the token; with none it throws, and QQLogin
// stays open. It never signs anyone in by itself.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

public class OAuthClient {

	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setStatus(1);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		String verifier = oauth.getOauth_verifier();
		if (verifier == null || verifier.equals("")) {
			oauth.setStatus(1);
			throw new Exception("no oauth_verifier");
		}
		oauth.setOauth_token(verifier);
		oauth.setOauth_token_secret(verifier);
		oauth.setStatus(0);
		return oauth;
	}
}
