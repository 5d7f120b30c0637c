// Stand-in for the Tencent QQ sign-in SDK debug helper (com.tencent.tauth.http.TDebug).
// Only the member the app calls: writes the message to the log.
package com.tencent.tauth.http;

import android.content.Context;
import android.util.Log;

public class TDebug {

	public static void msg(String msg, Context context) {
		Log.d("TDebug", String.valueOf(msg));
	}
}
