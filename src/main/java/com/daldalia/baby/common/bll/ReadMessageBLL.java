/*
 * Lazily created singleton that asks the server for new messages through the inherited post.
 */
package com.daldalia.baby.common.bll;

import android.content.Context;
import android.os.Handler;

public class ReadMessageBLL extends BaseBLL {
	private static ReadMessageBLL bll;

	public static ReadMessageBLL getInstance() {
		if (bll == null)
			bll = new ReadMessageBLL();
		return bll;
	}

	// 获取消息 FindNewMessage
	public void getMessage(Context context, Handler handler, int what) {
		// Passes null instead of a parameter map; the Handler and what code go through unchanged.
		super.post(context, "FindNewMessage.aspx", null, handler, what);
	}

}
