/*
 * Lazily created singleton that shows alerts through DialogUtil and turns server result codes into
 * tip text.
 */
package com.daldalia.baby.app;

import android.content.Context;
import android.content.DialogInterface;

import com.daldalia.baby.R;
import com.daldalia.utils.DialogUtil;

public class ErrorMessage {
	private static ErrorMessage instance ;

	private ErrorMessage() {

	}

	public static ErrorMessage getInstance() {
		if (instance == null) {
			instance = new ErrorMessage();
		}
		return instance;
	}
	
	public void show(Context context,String message,DialogInterface.OnClickListener listener){
		DialogUtil.alert(context, message, listener);
	}

	/**
	 * 根据返回码获取页面错误提示
	 * @param code
	 * @return
	 */
	public String getPageErrorTip(int code){
		String message = null;
		// Codes 0, -1, 2 and 3 get fixed text. Any other code, such as 1 or 500, falls to the
		// NetFailure string resource read through BabyApp.application, which is set only once
		// BabyApp.onCreate has run.
		switch (code) {

		case 0:
			message = "暂无数据";
			break;

		case -1:  // 未登陆
			message = "请重新登录";
			break;

		case 2:
			message = "参数不正确";
			break;
		case 3:
			message = "服务器错误";
			break;
		default:
			message = BabyApp.application.getString(R.string.NetFailure);
		}
		return message;
	}
}
