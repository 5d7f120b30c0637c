// Stand-in for the Renren Connect SDK entry class (renren.api.connect.android.Renren).
// Members the app calls (renren/RenRenLogin, SettingActivity, Setting_WeiBoActivity) plus post,
// which renren/RenRenWeiBo calls. It opens no page and asks no server. authorize completes
// (onComplete) only with a session key a test set through setSessionKey, which it then keeps in
// the preference file "renren_session"; with none it calls onCancelLogin. It never signs anyone
// in by itself. post sends nothing: it only logs.
package renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import renren.api.connect.android.view.RenrenAuthListener;

public class Renren {
	private static final String TAG = "Renren";
	private static final String PREF = "renren_session";
	private static final String KEY = "session_key";
	private static String pendingSessionKey;
	private Context context;

	/**
	 * 供测试设置下一次authorize得到的session key（只用一次）
	 */
	public static void setSessionKey(String sessionKey) {
		pendingSessionKey = sessionKey;
	}

	public Renren(Activity activity) {
		this.context = activity;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void authorize(Activity activity, RenrenAuthListener listener) {
		String sessionKey = pendingSessionKey;
		pendingSessionKey = null;
		if (sessionKey == null || sessionKey.equals("")) {
			listener.onCancelLogin();
			return;
		}
		activity.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, sessionKey).commit();
		Bundle values = new Bundle();
		values.putString(KEY, sessionKey);
		listener.onComplete(values);
	}

	public void logout(Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove(KEY).commit();
	}

	public boolean isSessionKeyValid() {
		String sessionKey = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, null);
		return sessionKey != null && !sessionKey.equals("");
	}

	public void post(String text, String photoPath) {
		Log.i(TAG, "not posted (stand-in): " + text + (photoPath == null ? "" : " [" + photoPath + "]"));
	}
}
