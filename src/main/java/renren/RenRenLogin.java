/*
 * Starts Renren authorization for an activity and, once it succeeds, signals the caller's handler
 * and posts a share text to Renren on a background thread. The constructor creates and initializes
 * the client, so Login must come after construction; Login then registers the auth listener and
 * calls authorize.
 */
package renren;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.daldalia.baby.R;
import com.daldalia.utils.SPM;

import renren.api.connect.android.Renren;
import renren.api.connect.android.exception.RenrenAuthError;
import renren.api.connect.android.view.RenrenAuthListener;

/**
 * @类名: RenRenLogin
 * @包名：renren<p>
 * 
 ***/
public class RenRenLogin {
	Activity context;
	private Renren renren;

	public RenRenLogin(Activity context) {
		this.context = context;
		renren = new Renren(context);
		renren.init(context);
	}

	/***
	 * 登陆状况handle
	 * 
	 * @param handler
	 ***/
	public void Login(final Handler handler) {
		initButtons(handler);
	}

	private void initButtons(final Handler handler) {
		final RenrenAuthListener rl = new RenrenAuthListener() {
			@Override
			public void onRenrenAuthError(RenrenAuthError ex) {
			}

			@Override
			public void onCancelLogin() {
			}

			@Override
			public void onComplete(Bundle values) {
				// The view id R.id.tvRenren serves as the message's what code, so the handler must
				// match that id to learn login succeeded.
				handler.sendEmptyMessage(R.id.tvRenren);
				// Posting runs off the callback thread; the text joins the share prefix, the
				// stored user's email and the closing string.
				Thread t = new Thread() {
					@Override
					public void run() {
						RenRenWeiBo weibo = new RenRenWeiBo(context);
						weibo.upText(context
								.getString(R.string.setting_share_weibo)
								+ SPM.getUser(context, "spm_user").getEmail()
								+ context
										.getString(R.string.setting_share_sms_text2));

					}
				};
				t.setPriority(Thread.NORM_PRIORITY - 1);
				t.start();

			}

			@Override
			public void onCancelAuth(Bundle values) {
			}
		};
		renren.authorize(context, rl);
	}

}
