// Stand-in for the Tencent Weibo SDK posting API (com.tencent.weibo.api.T_API).
// Only the members fentalio/FentaLio calls. It posts nowhere: it only logs what it was given.
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.beans.OAuth;

public class T_API {
	private static final String TAG = "T_API";

	public String add(OAuth oauth, String format, String content, String clientip, String jing, String wei)
			throws Exception {
		Log.i(TAG, "not posted (stand-in): " + content);
		return "";
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath)
			throws Exception {
		Log.i(TAG, "not posted (stand-in): " + content + " [" + picpath + "]");
		return "";
	}
}
