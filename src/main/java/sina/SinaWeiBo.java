package sina;

import android.app.Activity;
import android.util.Log;

import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.utils.SPM;

/**
 * 新浪微博
 * Reads the account that weibo4android.OAuthActivity saved under "spm_sina" plus the VIP id.
 * There is no Sina posting SDK here, so nothing is posted: the text and photo are only logged.
 */
public class SinaWeiBo {
	private static final String TAG = "SinaWeiBo";
	private Activity activity;
	private SinaUserModel sinaUser;

	public SinaWeiBo(Activity act) {
		this.activity = act;
		sinaUser = SPM.getSinaUser(activity, "spm_sina" + SPM.getUser(activity, "spm_user").getVipId());
	}

	/**
	 * 上传微博文本
	 */
	public void upText(String text) {
		Log.i(TAG, "not posted (" + sinaUser.getAccessToken_nickname() + "): " + text);
	}

	/**
	 * 上传图片
	 */
	public void uploadPhoto(String text, String path) {
		Log.i(TAG, "not posted (" + sinaUser.getAccessToken_nickname() + "): " + text + " [" + path + "]");
	}
}
