/*
 * Posts text, or a picture with text, to Tencent Weibo using an access token pair read from local
 * storage. The constructor loads the key and secret that QQLogin saved under "spm_qq" plus the
 * current user's VIP id, and both upload methods reuse that OAuth object. They catch any exception
 * and only print its stack trace.
 */
package fentalio;

import android.app.Activity;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.utils.SPM;

/**
 * QQ微博
 */
public class FentaLio {
	private Activity activity;
	private OAuth oauth;
	
	public FentaLio(Activity act){
		this.activity = act;		
    	oauth = new OAuth("qq://weibo");
    	//读取本地保存的Key和Secrect
        QQUserModel qqUser = SPM.getQQUser(activity, "spm_qq"+SPM.getUser(activity, "spm_user").getVipId());
        oauth.setOauth_token(qqUser.getAccessToken_key());
        oauth.setOauth_token_secret(qqUser.getAccessToken_secret());
        
	}
	/**
	 * 上传微博文本	
	 */
	public void upText(String text){
	    T_API tapi = new T_API();
	    try {
	    	String content = text;
	    	tapi.add(oauth, "json", content,"127.0.0.1","","");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 上传图片
	 */
	public void uploadPhoto(String text,String path){
		T_API tapi = new T_API();
		try {
	    	tapi.add_pic(oauth, "json", text, "127.0.0.1",path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
