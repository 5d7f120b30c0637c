package com.daldalia.baby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.AddRecordActivity;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.baby.setting.views.Setting_WeiBo;
import com.daldalia.baby.setting.views.Setting_WeiBoActivity;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import fentalio.QQLogin;
import renren.api.connect.android.Renren;
import weibo4android.OAuthActivity;

public class PlatformBindingTest extends AppTestBase {
	private String email;
	private int vip;

	private void logInNewUser() throws Exception {
		email = newUser();
		logIn(email);
		vip = SPM.getUser(app, "spm_user").getVipId();
	}

	/** Types the account on the Sina screen the caller opened and authorises there; hands the result back. */
	private void sinaAuthorize(Activity caller, Intent started, String name, String token) throws Exception {
		assertEquals(OAuthActivity.class.getName(), started.getComponent().getClassName());
		Activity auth = launch(started);
		ViewGroup form = (ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(token);
		form.getChildAt(2).performClick();
		shadowOf(caller).receiveResult(started, shadowOf(auth).getResultCode(), null);
	}

	/**
	 * On the QQ weibo screen the caller opened, the person authorises on the page, which sends the
	 * browser to the callback address with the verifier; hands the result back.
	 */
	private void qqWeiboAuthorize(Activity caller, Intent started, String verifier) throws Exception {
		assertEquals(QQLogin.class.getName(), started.getComponent().getClassName());
		Activity auth = launch(started);
		WebView page = (WebView) auth.findViewById(R.id.oauth_webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "qq://weibo?oauth_verifier=" + verifier);
		waitFor(auth::isFinishing);
		shadowOf(caller).receiveResult(started, shadowOf(auth).getResultCode(), null);
	}

	/** Answers yes to the confirmation the screen shows. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private int state(int platform) {
		synchronized (server.store) {
			return server.store.user(vip).platformState.getOrDefault(platform, 0);
		}
	}

	private String token(int platform) {
		synchronized (server.store) {
			return server.store.user(vip).platformToken.get(platform);
		}
	}

	/** The text the app handed the stand-in of a platform to post, waiting for its posting thread. */
	private static String posted(String tag) {
		waitFor(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	private String shareText() {
		return app.getString(R.string.setting_share_weibo) + email + app.getString(R.string.setting_share_sms_text2);
	}

	@Test
	public void bindAndSwitchSinaAndQqWeiboInTheSettings() throws Exception {
		logInNewUser();
		Activity settings = launch(new Intent(app, SettingActivity.class));
		settings.findViewById(R.id.tvWeiBo).performClick();
		Activity weibo = launch(nextStarted(1000));
		waitFor(() -> weibo.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
		assertEquals(R.drawable.private_default, image(weibo, R.id.imgSina));

		// Not bound yet: a tap opens the Sina screen; the token goes to the server and the sharing is on.
		weibo.findViewById(R.id.layoutSina).performClick();
		sinaAuthorize(weibo, nextStarted(1000), "sinafriend", "tok-b-1");
		waitFor(() -> image(weibo, R.id.imgSina) == R.drawable.private_selected);
		assertEquals(1, state(1));
		assertEquals("token_key=tok-b-1&token_secret=tok-b-1", token(1));
		// Bound: a tap turns the sharing off.
		weibo.findViewById(R.id.layoutSina).performClick();
		waitFor(() -> image(weibo, R.id.imgSina) == R.drawable.private_default);
		assertEquals(2, state(1));
		// A long press, confirmed, changes the account: the new token goes to the server, sharing on.
		weibo.findViewById(R.id.layoutSina).performLongClick();
		confirm();
		sinaAuthorize(weibo, nextStarted(1000), "sinafriend1", "tok-b-2");
		waitFor(() -> image(weibo, R.id.imgSina) == R.drawable.private_selected);
		assertEquals(1, state(1));
		assertEquals("token_key=tok-b-2&token_secret=tok-b-2", token(1));

		// QQ weibo: its sign-in page posts the app's invitation once authorised.
		weibo.findViewById(R.id.layoutQQ).performClick();
		qqWeiboAuthorize(weibo, nextStarted(1000), "ver-1");
		waitFor(() -> image(weibo, R.id.imgQQ) == R.drawable.private_selected);
		assertEquals(1, state(2));
		assertEquals("token_key=ver-1&token_secret=ver-1", token(2));
		assertTrue(posted("T_API").endsWith(shareText()));

		// Opened again, the screen shows what the server keeps.
		Activity again = launch(new Intent(app, Setting_WeiBo.class));
		waitFor(() -> again.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
		assertEquals(R.drawable.private_selected, image(again, R.id.imgSina));
		assertEquals(R.drawable.private_selected, image(again, R.id.imgQQ));
	}

	@Test
	public void bindAndUnbindOnTheOlderBindingScreen() throws Exception {
		logInNewUser();
		ActivityController<Setting_WeiBoActivity> c = Robolectric.buildActivity(Setting_WeiBoActivity.class).setup();
		Activity s = c.get();
		assertEquals(View.GONE, s.findViewById(R.id.btnSina).getVisibility());

		// Sina: signed in on its screen, the unbind button shows on return; unbinding forgets the account.
		s.findViewById(R.id.tvSina).performClick();
		sinaAuthorize(s, nextStarted(1000), "sinafriend2", "tok-c-1");
		c.pause().resume();
		assertEquals(View.VISIBLE, s.findViewById(R.id.btnSina).getVisibility());
		assertEquals("sinafriend2", SPM.getSinaUser(app, "spm_sina" + vip).getAccessToken_id());
		s.findViewById(R.id.btnSina).performClick();
		confirm();
		assertEquals(View.GONE, s.findViewById(R.id.btnSina).getVisibility());
		assertEquals("", SPM.getSinaUser(app, "spm_sina" + vip).getAccessToken_id());

		// QQ weibo, the same way.
		s.findViewById(R.id.tvQQ).performClick();
		qqWeiboAuthorize(s, nextStarted(1000), "ver-2");
		c.pause().resume();
		assertEquals(View.VISIBLE, s.findViewById(R.id.btnQQ).getVisibility());
		s.findViewById(R.id.btnQQ).performClick();
		confirm();
		assertEquals(View.GONE, s.findViewById(R.id.btnQQ).getVisibility());
		assertEquals("", SPM.getQQUser(app, "spm_qq" + vip).getAccessToken_key());

		// Renren: no sign-in, nothing changes; signed in, it posts the invitation and can be unbound.
		s.findViewById(R.id.tvRenren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, s.findViewById(R.id.btnRenren).getVisibility());
		Renren.setSessionKey("session-1");
		s.findViewById(R.id.tvRenren).performClick();
		waitFor(() -> s.findViewById(R.id.btnRenren).getVisibility() == View.VISIBLE);
		assertTrue(posted("Renren").endsWith(shareText()));
		s.findViewById(R.id.btnRenren).performClick();
		confirm();
		assertEquals(View.GONE, s.findViewById(R.id.btnRenren).getVisibility());
		assertFalse(new Renren(s).isSessionKeyValid());
	}

	@Test
	public void shareButtonsOfANewRecordBindAndSwitchThePlatforms() throws Exception {
		logInNewUser();
		File photo = new File(app.getFilesDir(), "share.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		Intent intent = new Intent(app, AddRecordActivity.class).putExtra("imgpath", photo.getPath()).putExtra("recordtype", 1);
		Activity add = launch(intent);
		waitFor(() -> background(add, R.id.btnSina) == R.drawable.addrecord_sina_default);

		add.findViewById(R.id.btnSina).performClick();
		sinaAuthorize(add, nextStarted(1000), "sinafriend3", "tok-d-1");
		waitFor(() -> background(add, R.id.btnSina) == R.drawable.addrecord_sina_selected);
		assertEquals(1, state(1));
		assertEquals("token_key=tok-d-1&token_secret=tok-d-1", token(1));

		add.findViewById(R.id.btnQQ).performClick();
		qqWeiboAuthorize(add, nextStarted(1000), "ver-3");
		waitFor(() -> background(add, R.id.btnQQ) == R.drawable.addrecord_qq_selected);
		assertEquals(1, state(2));
		// Bound and on: a tap turns the sharing off.
		add.findViewById(R.id.btnQQ).performClick();
		waitFor(() -> background(add, R.id.btnQQ) == R.drawable.addrecord_qq_default);
		assertEquals(2, state(2));

		// The next record starts from what the server keeps.
		Activity next = launch(intent);
		waitFor(() -> background(next, R.id.btnQQ) == R.drawable.addrecord_qq_default);
		assertEquals(R.drawable.addrecord_sina_selected, background(next, R.id.btnSina));
	}
}
