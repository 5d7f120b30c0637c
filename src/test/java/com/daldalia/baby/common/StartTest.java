/*
 * Robolectric tests for starting the app and its account screens. They cover the splash screen's
 * routing from the stored account and the server's newest-version setting, the help pages, guest
 * browsing, registration, login, password recovery and the tabbed home. Each test builds
 * activities with Robolectric or launch and acts on their views. It then takes the next started
 * intent from nextStarted and compares its target class by name through target. Toasts and values
 * stored through SPM confirm side effects. Tests that set a newest version restore it in finally,
 * so later tests see no update offer.
 */
package com.daldalia.baby.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.common.views.RecommendListActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.User_InputInfoActivity;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.common.views.User_LogoActivity;
import com.daldalia.baby.common.views.User_LosspwdActivity;
import com.daldalia.baby.common.views.User_RegisterActivity;
import com.daldalia.baby.common.views.User_ShowActivity;
import com.daldalia.baby.setting.views.Setting_AboutActivity;
import com.daldalia.baby.setting.views.Setting_ServiceActivity;
import com.daldalia.baby.today.views.RecordInfoActivity_NoLogin;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
	/**
	 * Target class name of a started intent, used by every routing check in this class.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void splashWithoutAnAccountShowsTheFirstRunNoticeThenTheHelpPages() throws Exception {
		// Nothing is logged in here. The splash screen records the installation flag, shows a
		// toast containing "Chinese", and goes on to the help pages.
		Robolectric.buildActivity(User_LogoActivity.class).setup();
		assertEquals("yes", SPM.getString(app, "File_IsInstallation", "Key_IsInstallation"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Chinese"));
		assertEquals(User_InputInfoActivity.class.getName(), target(nextStarted(10000)));
	}

	@Test
	public void splashLogsTheStoredAccountIn() throws Exception {
		String email = newUser();
		// With an account stored by logIn, the splash screen signs in and routes straight to the
		// tabs.
		logIn(email);
		Robolectric.buildActivity(User_LogoActivity.class).setup();
		assertEquals(TabHome.class.getName(), target(nextStarted(10000)));
	}

	@Test
	public void splashOffersANewerVersionAndGoesOnWhenDeclined() throws Exception {
		// The second argument is "0" here and "1" in the next test. The test names tie these to an
		// optional offer and a required update.
		server.setNewestVersion("9.9", "0", server.base() + "files/app.apk", "新版本");
		try {
			Robolectric.buildActivity(User_LogoActivity.class).setup();
			// The update dialog appears only after the version check returns, so the test waits
			// until it is showing.
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog update = ShadowDialog.getLatestDialog();
			update.findViewById(R.id.btnUpDate_no).performClick();
			assertEquals(User_InputInfoActivity.class.getName(), target(nextStarted(10000)));
		} finally {
			// Reset so the stub server offers no update to the tests that follow.
			server.setNewestVersion(null, null, null, null);
		}
	}

	@Test
	public void aRequiredUpdateThatCannotBeFetchedGoesOnToTheStart() throws Exception {
		// The package at this path cannot be fetched, so even a required update has to fall
		// through to the help pages.
		server.setNewestVersion("9.9", "1", server.base() + "files/none.apk", "新版本");
		try {
			Robolectric.buildActivity(User_LogoActivity.class).setup();
			assertEquals(User_InputInfoActivity.class.getName(), target(nextStarted(10000)));
		} finally {
			server.setNewestVersion(null, null, null, null);
		}
	}

	@Test
	public void helpPagesLeadToGuestBrowsingAndTheirMenuToTermsAndAbout() throws Exception {
		Activity help = Robolectric.buildActivity(User_InputInfoActivity.class).setup().get();
		Gallery gallery = (Gallery) help.findViewById(R.id.gallery);
		// The third page holds the button leading to guest browsing. Idling the main looper lets
		// the Gallery lay out the selected view before getSelectedView reads it.
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		gallery.getSelectedView().findViewById(R.id.btnHelp).performClick();
		assertEquals(User_ShowActivity.class.getName(), target(nextStarted(0)));

		// Menu items 1 and 2 open the terms and the about screens, and the about screen's version
		// text must contain "1.0".
		shadowOf(help).clickMenuItem(1);
		assertEquals(Setting_ServiceActivity.class.getName(), target(nextStarted(0)));
		shadowOf(help).clickMenuItem(2);
		Intent about = nextStarted(0);
		assertEquals(Setting_AboutActivity.class.getName(), target(about));
		TextView version = (TextView) launch(about).findViewById(R.id.tvVerson);
		assertTrue(version.getText().toString().contains("1.0"));
	}

	@Test
	public void guestsBrowsePublicMomentsAndOpenOne() throws Exception {
		logIn(newUser());
		// A small file written into the cache is uploaded as the record's photo.
		File photo = new File(app.getCacheDir(), "moment.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		Map<String, String> params = new HashMap<>();
		// The record is filed under the logged-in user's baby code.
		params.put("babycode", SPM.getUser(app, "spm_user").getBabyCode());
		params.put("recordtype", "1");
		params.put("title", "公园散步");
		params.put("hassound", "0");
		params.put("showstate", "2");
		Map<String, File> files = new HashMap<>();
		files.put("record", photo);
		// A one-slot array lets the anonymous handler hand its reply back to the test, since a
		// local variable could not be reassigned from inside it.
		Object[] reply = new Object[1];
		// The handler runs on the main looper, so the reply arrives when the looper runs and
		// waitFor polls for it.
		AddRecordBll.getInstance().addRecord(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				reply[0] = msg.obj;
			}
		}, 1, params, files);
		waitFor(() -> reply[0] != null);

		// The guest screen loads public moments from the server, so the grid is awaited before its
		// first item is clicked.
		Activity show = Robolectric.buildActivity(User_ShowActivity.class).setup().get();
		GridView grid = (GridView) show.findViewById(R.id.gridContent);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		Intent record = nextStarted(0);
		assertEquals(RecordInfoActivity_NoLogin.class.getName(), target(record));
		Activity info = launch(record);
		waitFor(() -> ((TextView) info.findViewById(R.id.tvTitle)).getText().toString().contains("公园散步"));
	}

	@Test
	public void registerWithTheCityPickerLogsTheNewUserIn() throws Exception {
		Activity register = Robolectric.buildActivity(User_RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.txtRegisterEmail)).setText("new.parent@example.com");
		((EditText) register.findViewById(R.id.txtRegisterNickname)).setText("新家长");
		((EditText) register.findViewById(R.id.txtRegisterPassword)).setText(PASSWORD);
		((EditText) register.findViewById(R.id.txtRegisterPassword2)).setText(PASSWORD);
		TextView city = (TextView) register.findViewById(R.id.tvRegisterCity);
		// Tapping the city opens a picker dialog. Province position 1 is chosen, and idling lets
		// the spinner's selection callbacks run before OK fills the city text.
		city.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((Spinner) picker.findViewById(R.id.spRegionProvince)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.btnOk).performClick();
		assertTrue(city.getText().toString().startsWith("上海 "));
		register.findViewById(R.id.btnRegister).performClick();
		// A new account goes to the recommendation list, and its nickname is stored locally.
		assertEquals(RecommendListActivity.class.getName(), target(nextStarted(10000)));
		assertEquals("新家长", SPM.getUser(app, "spm_user").getNickName());

		// Registering the same e-mail again, with the city typed in directly, must end in the
		// duplicate-e-mail error toast from the server.
		Activity again = Robolectric.buildActivity(User_RegisterActivity.class).setup().get();
		((EditText) again.findViewById(R.id.txtRegisterEmail)).setText("new.parent@example.com");
		((EditText) again.findViewById(R.id.txtRegisterNickname)).setText("另一位");
		((EditText) again.findViewById(R.id.txtRegisterPassword)).setText(PASSWORD);
		((EditText) again.findViewById(R.id.txtRegisterPassword2)).setText(PASSWORD);
		((TextView) again.findViewById(R.id.tvRegisterCity)).setText("北京 北京");
		again.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> app.getString(R.string.register_error_email).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInRefusesAWrongPasswordAndAnEmptyOne() throws Exception {
		String email = newUser();
		Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txtUserEmail)).setText(email);
		((EditText) login.findViewById(R.id.txtUserPassword)).setText("");
		// An empty password is refused before any request is sent, so the toast is checked without
		// waiting.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(app.getString(R.string.user_pwd_isnull), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.txtUserPassword)).setText("wrong-one");
		login.findViewById(R.id.btnLogin).performClick();
		// A wrong password needs the server's reply, and the login screen must stay open
		// afterwards.
		waitFor(() -> app.getString(R.string.user_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInGoesToRecommendationsFirstThenToTheTabs() throws Exception {
		String email = newUser();
		// logIn returns the next started intent. The first login leads to recommendations and the
		// second to the tabs.
		assertEquals(RecommendListActivity.class.getName(), target(logIn(email)));
		assertEquals(email, SPM.getUser(app, "spm_user").getEmail());
		assertEquals(TabHome.class.getName(), target(logIn(email)));
	}

	@Test
	public void recoverAPasswordOnlyForARegisteredEmail() throws Exception {
		String email = newUser();
		Activity lost = Robolectric.buildActivity(User_LosspwdActivity.class).setup().get();
		EditText field = (EditText) lost.findViewById(R.id.txtUserLossPwd_Email);
		field.setText("nobody@example.com");
		// An unknown address gets the error toast. A registered one gets the sent-mail toast and
		// closes the screen.
		lost.findViewById(R.id.btnEnter).performClick();
		waitFor(() -> app.getString(R.string.losspwd_errowemail).equals(ShadowToast.getTextOfLatestToast()));

		field.setText(email);
		lost.findViewById(R.id.btnEnter).performClick();
		waitFor(() -> app.getString(R.string.losspwd_sendemail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(lost.isFinishing());
	}

	@Test
	public void theTabsOpenTheirScreensAndTheAddButtonThePicker() throws Exception {
		logIn(newUser());
		TabHome tabs = Robolectric.buildActivity(TabHome.class).setup().get();
		// The tabs open on the today screen, and each button swaps in its own screen.
		Activity today = assertTab(tabs, "TodayActivity");
		tabs.findViewById(R.id.btnBaby).performClick();
		assertTab(tabs, "HotAndNewActivity");
		tabs.findViewById(R.id.btnFriend).performClick();
		assertTab(tabs, "MessageActivity");
		tabs.findViewById(R.id.btnFireLand).performClick();
		assertTab(tabs, "SettingActivity");
		assertEquals(View.GONE, tabs.findViewById(R.id.imgHelp).getVisibility());

		// Drains every intent started so far, so the next one read is the one from the add button.
		while (nextStarted(0) != null)
			;
		tabs.findViewById(R.id.btnAddRecord).performClick();
		assertEquals(ImageSelectActivity.class.getName(), target(nextStarted(0)));

		// Back on the today tab asks for confirmation. The positive button, once the looper idles,
		// finishes that screen.
		today.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(today.isFinishing());
	}

	/**
	 * Reads the current tab from the host and matches it by simple class name.
	 */
	private static Activity assertTab(TabHome tabs, String screen) throws Exception {
		Activity tab = currentTab(tabs);
		assertEquals(screen, tab.getClass().getSimpleName());
		return tab;
	}
}
