package com.daldalia.baby.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.RecommendListActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.ThdUserInfoActivity;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.common.views.User_ShowActivity;
import com.daldalia.utils.SPM;
import com.tencent.tauth.QQ;

import weibo4android.OAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class ThdLoginTest extends AppTestBase {

	/** The stand-in sign-in screens are built in code: a LinearLayout of text fields, then OK and cancel. */
	private static ViewGroup form(Activity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Presses the QQ button, types the token on the QQ screen the app opened and signs in there;
	 * returns the next screen, after the host has destroyed the finished one.
	 */
	private Intent qqLogIn(ActivityController<? extends Activity> screen, String token) throws Exception {
		screen.get().findViewById(R.id.btnQQ).performClick();
		Intent qq = nextStarted(1000);
		assertEquals(QQ.class.getName(), qq.getComponent().getClassName());
		Activity auth = launch(qq);
		((EditText) form(auth).getChildAt(0)).setText(token);
		form(auth).getChildAt(1).performClick();
		Intent next = nextStarted(10000);
		if (screen.get().isFinishing())
			screen.pause().stop().destroy();
		return next;
	}

	/** Presses the Sina button, types the account on the Sina screen and authorises there. */
	private void sinaAuthorize(Activity screen, String name, String token) throws Exception {
		screen.findViewById(R.id.btnSina).performClick();
		Intent sina = nextStarted(1000);
		assertEquals(OAuthActivity.class.getName(), sina.getComponent().getClassName());
		Activity auth = launch(sina);
		((EditText) form(auth).getChildAt(0)).setText(name);
		((EditText) form(auth).getChildAt(1)).setText(token);
		form(auth).getChildAt(2).performClick();
		shadowOf(screen).receiveResult(sina, shadowOf(auth).getResultCode(), null);
	}

	private Store.User thdUser(int type, String nickname) {
		synchronized (server.store) {
			for (Store.User u : server.store.users)
				if (u.thdType == type && u.nickname.equals(nickname))
					return u;
		}
		return null;
	}

	@Test
	public void qqLoginFirstAsksForMailAndCityThenGoesToTheTabs() throws Exception {
		com.tencent.tauth.TencentOpenAPI.setNickName("qqbaby1");
		try {
			ActivityController<User_LoginActivity> login = Robolectric.buildActivity(User_LoginActivity.class).setup();
			// A token broadcast from another app on the device signs no one in.
			PackageInfo other = new PackageInfo();
			other.packageName = "com.example.other";
			shadowOf(app.getPackageManager()).installPackage(other);
			app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("access_token", "foreign"));
			assertNull(nextStarted(1000));

			Intent next = qqLogIn(login, "tok-qq-1");
			assertEquals(RecommendListActivity.class.getName(), next.getComponent().getClassName());
			Store.User u = thdUser(2, "qqbaby1");
			assertTrue(u.thdId.startsWith("token=tok-qq-1&openId="));
			UserModel stored = SPM.getUser(app, "spm_user");
			assertEquals(u.id, stored.getVipId());
			assertEquals(1, stored.getIsThdLogin());
			assertEquals(2, stored.getThdType());
			assertEquals(u.thdId, stored.getPassword());

			// The first login of a third-party user asks for its e-mail and city.
			launch(next);
			Intent info = nextStarted(1000);
			assertEquals(ThdUserInfoActivity.class.getName(), info.getComponent().getClassName());
			Activity form = launch(info);
			assertEquals("qqbaby1", ((TextView) form.findViewById(R.id.tvNickName)).getText().toString());
			((EditText) form.findViewById(R.id.txtEmail)).setText("qq1@example.com");
			((TextView) form.findViewById(R.id.tvCity)).setText("北京 北京");
			form.findViewById(R.id.btnOk).performClick();
			waitFor(form::isFinishing);
			synchronized (server.store) {
				assertEquals("qq1@example.com", u.email);
				assertEquals("北京 北京", u.city);
			}
			assertEquals(0, SPM.getUser(app, "spm_user").getIsfirstlogin());

			// Later logins with the same QQ account go to the tabs.
			Intent again = qqLogIn(Robolectric.buildActivity(User_LoginActivity.class).setup(), "tok-qq-1");
			assertEquals(TabHome.class.getName(), again.getComponent().getClassName());
			assertEquals(u.id, SPM.getUser(app, "spm_user").getVipId());
		} finally {
			com.tencent.tauth.TencentOpenAPI.setNickName(null);
		}
	}

	@Test
	public void sinaLoginFromTheShowScreenAndTheNextStartSignsInAgain() throws Exception {
		ActivityController<User_ShowActivity> show = Robolectric.buildActivity(User_ShowActivity.class).setup();
		sinaAuthorize(show.get(), "sinababy1", "tok-s-1");
		Intent next = nextStarted(10000);
		assertEquals(RecommendListActivity.class.getName(), next.getComponent().getClassName());
		Store.User u = thdUser(1, "sinababy1");
		assertEquals("token_key=tok-s-1&token_secret=tok-s-1", u.thdId);
		UserModel stored = SPM.getUser(app, "spm_user");
		assertEquals(u.id, stored.getVipId());
		assertEquals("sinababy1", stored.getEmail());
		assertEquals(1, stored.getThdType());
		assertEquals(1, stored.getIsThdLogin());
		// The first login of a third-party user asks for its e-mail and city.
		launch(next);
		assertEquals(ThdUserInfoActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
		show.pause().stop().destroy();

		// The program's next start signs the same user in again, and goes to the tabs.
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals(TabHome.class.getName(), nextStarted(10000).getComponent().getClassName());
		assertEquals(u.id, SPM.getUser(app, "spm_user").getVipId());
	}

	@Test
	public void cancelledOrRefusedSignInKeepsTheLoginScreen() throws Exception {
		Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
		// Cancelled on the Sina screen: nothing is sent.
		login.findViewById(R.id.btnSina).performClick();
		Intent sina = nextStarted(1000);
		Activity auth = launch(sina);
		form(auth).getChildAt(3).performClick();
		shadowOf(login).receiveResult(sina, shadowOf(auth).getResultCode(), null);
		assertNull(nextStarted(500));

		// Authorised with no token: the server refuses the sign-in.
		sinaAuthorize(login, "sinababy2", "");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.user_error), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertNull(nextStarted(0));

		// Cancelled on the QQ screen: nothing is sent, and the e-mail login stays usable.
		login.findViewById(R.id.btnQQ).performClick();
		auth = launch(nextStarted(1000));
		form(auth).getChildAt(2).performClick();
		assertNull(nextStarted(500));
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(login.isFinishing());
	}
}
