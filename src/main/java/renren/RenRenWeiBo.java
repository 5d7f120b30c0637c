package renren;

import android.app.Activity;

import renren.api.connect.android.Renren;

/**
 * 人人网
 * Posts through the Renren session that RenRenLogin authorised.
 */
public class RenRenWeiBo {
	private Renren renren;

	public RenRenWeiBo(Activity act) {
		renren = new Renren(act);
		renren.init(act);
	}

	/**
	 * session是否有效
	 */
	public boolean isSessionKey() {
		return renren.isSessionKeyValid();
	}

	/**
	 * 上传文本
	 */
	public void upText(String text) {
		renren.post(text, null);
	}

	/**
	 * 上传图片
	 */
	public void uploadPhoto(String text, String path) {
		renren.post(text, path);
	}
}
