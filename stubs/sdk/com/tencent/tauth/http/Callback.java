// Stand-in for the Tencent QQ sign-in SDK callback (com.tencent.tauth.http.Callback).
// Only the members the app overrides (User_LoginActivity, User_ShowActivity).
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
