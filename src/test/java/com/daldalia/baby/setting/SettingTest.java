/*
 * Exercises the settings tab and the screens it leads to under Robolectric: menu links, the
 * privacy switch, recommending the app, logging out, linking albums with another user, children,
 * personal details, passwords, finding friends and reporting a record. Several tests prepare a
 * second user first by calling the app's BLL classes through reply(), which hands them a
 * main-looper Handler and waits for its message. Results are checked on screen, in server.store
 * looked up under its lock, and in the SPM preferences that hold the logged-in user. settings()
 * logs in, drains the intents the login started and only then opens SettingActivity, so later
 * nextStarted calls see only what the settings screen starts.
 */
package com.daldalia.baby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.baby.setting.views.Setting_Child_UpdateActivity;
import com.daldalia.baby.setting.views.Setting_DetailsActivity;
import com.daldalia.baby.setting.views.Setting_FindActivity;
import com.daldalia.baby.setting.views.Setting_PwdActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.MD5;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Each test makes its own users with newUser(), so the ids, nicknames and e-mails it checks belong
 * to that test alone.
 */
public class SettingTest extends AppTestBase {
	/** Logs in and opens the settings screen, the fourth tab of the home screen. */
	private Activity settings(String email) throws Exception {
		logIn(email);
		// The empty loop reads started intents until none is left, so the ones the login started
		// are not taken for ones the settings screen starts.
		while (nextStarted(0) != null)
			;
		return launch(new Intent(app, SettingActivity.class));
	}

	/**
	 * The click must start something, or getComponent on a null intent fails the test.
	 */
	private String opens(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Intent next = nextStarted(0);
		return next.getComponent().getClassName();
	}

	/**
	 * Looks the user up by login name, the e-mail newUser returned; null when no user has it.
	 */
	private Store.User stored(String email) {
		synchronized (server.store) {
			for (Store.User u : server.store.users)
				if (u.loginName.equals(email))
					return u;
		}
		return null;
	}

	/** Sends a request through the app's own BLL and waits for its reply. */
	private String reply(Consumer<Handler> request) {
		// A one-element array lets the anonymous handler write what the wait reads; since the body
		// is String.valueOf(msg.obj), a null obj becomes "null" and still ends the wait.
		String[] body = new String[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				body[0] = String.valueOf(msg.obj);
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	private Store.Message lastMessage() {
		synchronized (server.store) {
			// The newest message is the last in the list; with none at all this throws.
			return server.store.messages.get(server.store.messages.size() - 1);
		}
	}

	/** Picks a picture in the photo dialog's gallery and returns the crop as the picker and cropper would. */
	private void pickPhoto(Activity screen, int photoView) {
		screen.findViewById(photoView).performClick();
		// The dialog's gallery button starts a pick for a result; answering it with a content URI
		// makes the screen go on to a crop.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPic).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's answer is a bitmap of exactly the size the crop request asked for, put in the
		// data extra.
		Bitmap picture = Bitmap.createBitmap(crop.getIntExtra("outputX", 0),
				crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// Drains whatever the screen started after the crop so the caller's next nextStarted sees
		// only its own intent.
		while (nextStarted(0) != null)
			;
	}

	private Store.Child child(String nickname) {
		synchronized (server.store) {
			for (Store.Child c : server.store.children)
				if (c.nickname.equals(nickname))
					return c;
		}
		return null;
	}

	/** Starts the activity an intent names and keeps its controller, to take it through a return to it. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name its activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Keeping the controller lets a test take the screen through pause, stop and restart,
		// which makes it load again.
		return (ActivityController<Activity>) Robolectric
				.buildActivity(type, intent).setup();
	}

	private void typePasswords(Activity screen, String old, String nw, String again) {
		((TextView) screen.findViewById(R.id.txtOldPwd1)).setText(old);
		((TextView) screen.findViewById(R.id.txtNewPwd)).setText(nw);
		((TextView) screen.findViewById(R.id.txtNewPwd2)).setText(again);
		// All three boxes are typed and enter is pressed on each call, so one screen can be tried
		// with several inputs in a row.
		screen.findViewById(R.id.btnEnter).performClick();
	}

	/** The list row that shows that user id (in its idView), or null. */
	private static View row(ListView list, int idView, int vipid) {
		// Rows are built fresh from the adapter, so they reflect its current data; null when no
		// row shows the id.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// The id view holds the user id as text, compared with the decimal string of vipid.
			if (((TextView) row.findViewById(idView)).getText().toString().equals(String.valueOf(vipid)))
				return row;
		}
		return null;
	}

	/** Posts a public photo record as the logged-in user, through the app's own BLL; returns its id. */
	private long postRecord() throws Exception {
		File photo = new File(app.getCacheDir(), "record.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		Map<String, String> params = new HashMap<>();
		// The record is filed under the logged-in user's baby code, read from the saved user.
		params.put("babycode", SPM.getUser(app, "spm_user").getBabyCode());
		params.put("recordtype", "1");
		params.put("title", "公园散步");
		params.put("hassound", "0");
		params.put("showstate", "2");
		Map<String, File> files = new HashMap<>();
		files.put("record", photo);
		reply(h -> AddRecordBll.getInstance().addRecord(app, h, 1, params, files));
		synchronized (server.store) {
			// The new record is the last one in the store's list.
			return server.store.records.get(server.store.records.size() - 1).id;
		}
	}

	@Test
	public void menuOpensItsScreensAndTheFeedbackPage() throws Exception {
		Activity s = settings(newUser());
		// Opened on its own as a tab screen, settings has no back button.
		assertEquals(View.GONE, s.findViewById(R.id.btnBack).getVisibility());
		// Each menu entry must start the named screen; opens() reads the intent right after its
		// click.
		String pkg = "com.daldalia.baby.";
		assertEquals(pkg + "postcard.PostCardActivity", opens(s, R.id.tvPostcard));
		assertEquals(pkg + "organ.view.OrganListActivty", opens(s, R.id.tvOrgan));
		assertEquals(pkg + "setting.views.Setting_FindActivity", opens(s, R.id.tvFind));
		assertEquals(pkg + "common.views.RecommendListActivity", opens(s, R.id.tvSystemRecommend));
		assertEquals(pkg + "setting.views.Setting_WeiBo", opens(s, R.id.tvWeiBo));
		assertEquals(pkg + "setting.views.Setting_ChildActivity", opens(s, R.id.tvMychild));
		assertEquals(pkg + "common.views.MyLikeActivity", opens(s, R.id.tvMyzan));
		assertEquals(pkg + "setting.views.Setting_DetailsActivity", opens(s, R.id.tvMydetails));
		assertEquals(pkg + "setting.views.Setting_PwdActivity", opens(s, R.id.tvSetpwd));
		assertEquals(pkg + "addrecord.views.UpAddRecordFileActivity", opens(s, R.id.tvUpFile));
		assertEquals(pkg + "setting.views.Setting_ServiceActivity", opens(s, R.id.tvService));
		assertEquals(pkg + "setting.views.Setting_AboutActivity", opens(s, R.id.tvAbout));
		s.findViewById(R.id.btnProfile).performClick();
		Intent profile = nextStarted(0);
		assertEquals(pkg + "common.views.ProFileActivity", profile.getComponent().getClassName());
		// The profile button opens the logged-in user's own profile, passing their vipid.
		assertEquals(SPM.getUser(app, "spm_user").getVipId(), profile.getIntExtra("vipid", 0));

		s.findViewById(R.id.tvWEB).performClick();
		Intent web = nextStarted(0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The feedback link is the server's base URL plus GetAdvice.aspx, handed to a viewer; the
		// test fetches it to see that a form page comes back.
		assertEquals(server.base() + "GetAdvice.aspx", web.getDataString());
		try (InputStream in = new URL(web.getDataString()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("<form"));
		}
	}

	@Test
	public void privacySwitchFlipsAndIsRefusedWhileALinkRequestWaits() throws Exception {
		String other = newUser();
		String email = newUser();
		Activity s = settings(email);
		TextView label = (TextView) s.findViewById(R.id.tvPrivate);
		s.findViewById(R.id.layoutPrivate).performClick();
		// After both clicks and all background work the flag is 1, not back at 0 as a second flip
		// would leave it.
		s.findViewById(R.id.layoutPrivate).performClick(); // again before the reply: the same request
		finishBackgroundWork();
		assertEquals(1, SPM.getUser(app, "spm_user").getIsPrivate());
		assertEquals(1, stored(email).isPrivate);
		// The label's colour is checked too, since the screen shows the state by it.
		assertEquals(Color.BLACK, label.getCurrentTextColor());

		int to = stored(other).id;
		// A link request of type 1 from this user to the other is sent through the BLL; while it
		// waits, the switch must be refused.
		reply(h -> SettingBll.getInstance().SendMessage(app, h, 1, to, 1));
		s.findViewById(R.id.layoutPrivate).performClick();
		// The refusal comes as a toast after the server's answer; the stored flag, the saved flag
		// and the label stay unchanged.
		waitFor(() -> app.getString(R.string.apply_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored(email).isPrivate);
		assertEquals(1, SPM.getUser(app, "spm_user").getIsPrivate());
		assertEquals(Color.BLACK, label.getCurrentTextColor());
	}

	@Test
	public void recommendTheAppByTextOrMail() throws Exception {
		String email = newUser();
		Activity s = settings(email);
		s.findViewById(R.id.tvRecommend).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnSms).performClick();
		Intent sms = nextStarted(0);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains(email));
		// Sending by text closes the share dialog; the second tap on recommend is followed by a
		// click on the same dialog object's mail button.
		assertFalse(share.isShowing());

		s.findViewById(R.id.tvRecommend).performClick();
		share.findViewById(R.id.btnEmail).performClick();
		// Mail goes through a chooser wrapping an ACTION_SEND intent whose text contains the
		// user's e-mail.
		Intent chooser = nextStarted(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(email));
	}

	@Test
	public void logOutClearsTheUserAndOpensTheLoginScreen() throws Exception {
		Activity s = settings(newUser());
		s.findViewById(R.id.tvReset).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming clears the saved user to vipid 0 and an empty e-mail, starts the login screen
		// and finishes settings.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(User_LoginActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
		assertEquals(0, SPM.getUser(app, "spm_user").getVipId());
		assertEquals("", SPM.getUser(app, "spm_user").getEmail());
		assertTrue(s.isFinishing());
	}

	@Test
	public void askToLinkAlbumsThenWithdrawTheRequest() throws Exception {
		String other = newUser();
		String email = newUser();
		Activity s = settings(email);
		s.findViewById(R.id.tvAssociated).performClick();
		Intent albumIntent = nextStarted(10000);
		// With no link and no request pending, the album screen is told ismessage 0.
		assertEquals(0, albumIntent.getIntExtra("ismessage", -1));
		Activity album = launch(albumIntent);
		waitFor(() -> album.findViewById(R.id.layFans).getVisibility() == View.VISIBLE);
		((TextView) album.findViewById(R.id.txtFans_find)).setText(stored(other).nickname);
		album.findViewById(R.id.btnFans_find).performClick();
		ListView found = (ListView) album.findViewById(R.id.lvFans_find);
		waitFor(() -> found.getAdapter().getCount() > 0);
		// The row is picked by the other user's id, since a search by nickname can list more than
		// one user.
		row(found, R.id.tvListFindAss_vipId, stored(other).id).findViewById(R.id.btnFindAss_doFriend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(album::isFinishing);
		assertEquals(app.getString(R.string.setting_associated_smsing), ShadowToast.getTextOfLatestToast());
		// The request is the newest message: type 1, addressed to the other user.
		Store.Message request = lastMessage();
		assertEquals(1, request.type);
		assertEquals(stored(other).id, request.to);

		// The other user, asked, is sent to the requests screen.
		Activity otherSettings = settings(other);
		// With a request waiting for them, the other user's tap opens Message_find instead.
		otherSettings.findViewById(R.id.tvAssociated).performClick();
		assertEquals("com.daldalia.baby.message.views.Message_find", nextStarted(10000).getComponent().getClassName());

		Activity again = settings(email);
		again.findViewById(R.id.tvAssociated).performClick();
		Activity pending = launch(nextStarted(10000));
		// Back as the first user, the screen shows the pending request with the other's nickname
		// and a delete button.
		waitFor(() -> pending.findViewById(R.id.layMyMessage).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) pending.findViewById(R.id.tvMyMessage_nickname)).getText().toString()
				.contains(stored(other).nickname));
		pending.findViewById(R.id.btnMyMessage_del).performClick();
		waitFor(() -> pending.findViewById(R.id.layFans).getVisibility() == View.VISIBLE);
		// Withdrawing sets the request's status to 3; request is the store's own object, so no new
		// lookup is needed.
		assertEquals(3, request.status);
		assertEquals(View.GONE, pending.findViewById(R.id.layMyMessage).getVisibility());
	}

	@Test
	public void linkedAlbumsAreListedAndUnlinked() throws Exception {
		String other = newUser();
		String email = newUser();
		logIn(email);
		int to = stored(other).id;
		// The first user asks and the other accepts through the BLL, after which both hold one
		// baby code.
		reply(h -> SettingBll.getInstance().SendMessage(app, h, 1, to, 1));
		int messageid = lastMessage().id;
		logIn(other);
		reply(h -> SettingBll.getInstance().setConfirmMessage(app, h, 1, "" + messageid, "1"));
		assertEquals(stored(email).babyCode, stored(other).babyCode);

		Activity s = settings(email);
		s.findViewById(R.id.tvAssociated).performClick();
		Intent albumIntent = nextStarted(10000);
		// Once linked, the album screen is opened with mystatus 1 and lists the linked user.
		assertEquals(1, albumIntent.getIntExtra("mystatus", 0));
		Activity album = launch(albumIntent);
		ListView linked = (ListView) album.findViewById(R.id.lvMergevip);
		waitFor(() -> linked.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, album.findViewById(R.id.layMergevip).getVisibility());
		View row = linked.getAdapter().getView(0, null, linked);
		assertEquals(stored(other).nickname, ((TextView) row.findViewById(R.id.tvListFind_nickname)).getText().toString());

		album.findViewById(R.id.btnMergevip_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> album.findViewById(R.id.layFans).getVisibility() == View.VISIBLE);
		// Unlinking gives the other user their own baby code back, and the first user's saved code
		// matches the server's.
		assertEquals(stored(other).ownBabyCode, stored(other).babyCode);
		assertEquals(stored(email).babyCode, SPM.getUser(app, "spm_user").getBabyCode());
	}

	@Test
	public void childAddedWithAPictureThenUpdatedViewedAndDeleted() throws Exception {
		String email = newUser();
		Activity s = settings(email);
		s.findViewById(R.id.tvMychild).performClick();
		// The list is started with a kept controller so it can be brought back to the front later.
		ActivityController<Activity> listScreen = start(nextStarted(0));
		Activity list = listScreen.get();
		waitFor(() -> list.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.imgNoData).performClick();
		Intent add = nextStarted(0);
		// The add button passes ChildID "00"; editing passes the child's id and the read-only view
		// below passes "0".
		assertEquals("00", add.getStringExtra("ChildID"));
		Activity form = launch(add);
		((TextView) form.findViewById(R.id.txtNewChild_NickName)).setText("小米");
		form.findViewById(R.id.btnSex_Girl).performClick();
		form.findViewById(R.id.tvNewChild_Day).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (2020, 4, 6) is shown as 2020-05-06.
		picker.updateDate(2020, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date listener runs on the main looper, so it is idled before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020-05-06", ((TextView) form.findViewById(R.id.tvNewChild_Day)).getText().toString());
		pickPhoto(form, R.id.imgDetails_photo);
		form.findViewById(R.id.btnEnter).performClick();
		waitFor(form::isFinishing);
		// On success the screen shows the setting_baobei_error_alter string and finishes with
		// RESULT_OK and isSet true.
		assertEquals(app.getString(R.string.setting_baobei_error_alter), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isSet", false));
		Store.Child added = child("小米");
		// Picking girl stores sex as "0"; the new child takes the user's baby code and the
		// uploaded picture.
		assertEquals("0", added.sex);
		assertEquals("2020-05-06", added.birthday);
		assertEquals(stored(email).babyCode, added.babyCode);
		assertNotNull(added.pic);
		// The saved user now records that they have a child.
		assertEquals(1, SPM.getUser(app, "spm_user").getHasBaby());

		// Back on the list, it is loaded again.
		listScreen.pause().stop().restart().start().resume();
		ListView rows = (ListView) list.findViewById(R.id.listBaobei);
		waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(app.getString(R.string.girl), ((TextView) row.findViewById(R.id.tvSex)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnEdit).getVisibility());
		row.findViewById(R.id.btnEdit).performClick();
		Intent edit = nextStarted(0);
		assertEquals(String.valueOf(added.id), edit.getStringExtra("ChildID"));
		Activity editForm = launch(edit);
		assertEquals("小米", ((TextView) editForm.findViewById(R.id.txtNewChild_NickName)).getText().toString());
		((TextView) editForm.findViewById(R.id.txtNewChild_NickName)).setText("小米粒");
		editForm.findViewById(R.id.btnEnter).performClick();
		waitFor(editForm::isFinishing);
		// added is the store's own child object, so the rename shows on it directly.
		assertEquals("小米粒", added.nickname);

		// Another user's profile shows the child read-only.
		Intent view = new Intent(app, Setting_Child_UpdateActivity.class)
				.putExtra("ChildID", "0").putExtra("NickName", "小米粒").putExtra("Sex", "0")
				.putExtra("Birthday", "2020-05-06").putExtra("imageUrl", server.url(added.pic));
		// Started as from another user's profile with ChildID "0" and the details in extras: save
		// is hidden and the name cannot take focus.
		Activity viewOnly = launch(view);
		assertEquals(View.GONE, viewOnly.findViewById(R.id.btnEnter).getVisibility());
		assertFalse(viewOnly.findViewById(R.id.txtNewChild_NickName).isFocusable());

		listScreen.pause().stop().restart().start().resume();
		waitFor(() -> ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvName)).getText().toString()
				.equals("小米粒"));
		// A fresh row's delete button, confirmed, removes the child, and the list falls back to
		// its no-data layout.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
		assertEquals(null, child("小米粒"));
	}

	@Test
	public void childFormRefusesAnEmptyNameAndABirthdayInTheFuture() throws Exception {
		settings(newUser());
		// All extras empty, as for a new child; the date is typed straight into its label instead
		// of through the picker.
		Activity form = launch(new Intent(app, Setting_Child_UpdateActivity.class)
				.putExtra("ChildID", "00").putExtra("NickName", "").putExtra("Sex", "").putExtra("Birthday", ""));
		TextView day = (TextView) form.findViewById(R.id.tvNewChild_Day);
		day.setText("2020-05-06");
		form.findViewById(R.id.btnEnter).performClick();
		// An empty name is checked before the date is.
		assertEquals(app.getString(R.string.setting_baobei_nicknamenull), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.txtNewChild_NickName)).setText("小米");
		day.setText(LocalDate.now().plusDays(2).toString());
		form.findViewById(R.id.btnEnter).performClick();
		// A birthday two days after today is refused with a toast, and the form stays open with
		// save showing.
		assertEquals("生日不能大于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnEnter).getVisibility());
		assertFalse(form.isFinishing());
	}

	@Test
	public void personalDetailsSavedWithANewAvatar() throws Exception {
		String email = newUser();
		Activity s = settings(email);
		s.findViewById(R.id.tvMydetails).performClick();
		Activity details = launch(nextStarted(0));
		// Waiting for the login name shows the details have come back from the server.
		waitFor(() -> ((TextView) details.findViewById(R.id.tvDetails_loginname)).getText().toString().equals(email));
		assertEquals(stored(email).nickname, ((TextView) details.findViewById(R.id.tvDetails_nickname)).getText().toString());
		// For an ordinary account the e-mail box is hidden; the next test shows it for a
		// third-party login.
		assertEquals(View.GONE, details.findViewById(R.id.layoutEmail).getVisibility());

		pickPhoto(details, R.id.imgDetails_photo);
		((TextView) details.findViewById(R.id.txtDetails_setRealname)).setText("王小二");
		((TextView) details.findViewById(R.id.txtDetails_setPhone)).setText("13800000000");
		details.findViewById(R.id.btnSex_Girl).performClick();
		details.findViewById(R.id.tvDetails_setCity).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		((Spinner) cities.findViewById(R.id.spRegionProvince)).setSelection(1);
		// Idling after the spinner selection lets its listener run before OK copies the choice
		// into the city label.
		shadowOf(Looper.getMainLooper()).idle();
		cities.findViewById(R.id.btnOk).performClick();
		String picked = ((TextView) details.findViewById(R.id.tvDetails_setCity)).getText().toString();
		assertTrue(picked.startsWith("上海"));
		details.findViewById(R.id.tvDetails_setSave).performClick();
		waitFor(details::isFinishing);
		assertEquals(app.getString(R.string.setting_mydetails_error_ok), ShadowToast.getTextOfLatestToast());
		Store.User u = stored(email);
		assertEquals("王小二", u.realname);
		assertEquals("13800000000", u.phone);
		// Girl is stored as sex 0, the same as for a child.
		assertEquals(0, u.sex);
		assertEquals(picked, u.city);
		assertEquals(picked, SPM.getUser(app, "spm_user").getCity());
		assertNotNull(u.pic);
		synchronized (server.store) {
			// The new avatar was uploaded and the server keeps its file under u.pic.
			assertNotNull(server.store.files.get(u.pic));
		}
	}

	@Test
	public void personalDetailsRefuseAnEmptyCityOrABadEmailThenSave() throws Exception {
		String email = newUser();
		settings(email);
		Activity details = launch(new Intent(app, Setting_DetailsActivity.class));
		TextView city = (TextView) details.findViewById(R.id.tvDetails_setCity);
		waitFor(() -> city.getText().length() > 0);
		// Clearing the loaded city makes save refuse with the register_null toast and not finish.
		city.setText("");
		details.findViewById(R.id.tvDetails_setSave).performClick();
		assertEquals(app.getString(R.string.register_null), ShadowToast.getTextOfLatestToast());
		city.setText("北京 北京");
		details.findViewById(R.id.tvDetails_setSave).performClick();
		waitFor(details::isFinishing);
		assertEquals("北京 北京", stored(email).city);

		// A third-party account also gives its e-mail, checked for its form.
		SPM.saveInt(app, "spm_user", "isThdLogin", 1);
		Activity thd = launch(new Intent(app, Setting_DetailsActivity.class));
		assertEquals(View.VISIBLE, thd.findViewById(R.id.layoutEmail).getVisibility());
		TextView mail = (TextView) thd.findViewById(R.id.txtDetails_setEmail);
		waitFor(() -> mail.getText().toString().equals(email));
		mail.setText("not-an-address");
		thd.findViewById(R.id.tvDetails_setSave).performClick();
		// A value without an address form is refused before anything is sent.
		assertEquals(app.getString(R.string.register_email_wrongformat), ShadowToast.getTextOfLatestToast());
		mail.setText("new.address@example.com");
		thd.findViewById(R.id.tvDetails_setSave).performClick();
		waitFor(thd::isFinishing);
		assertEquals("new.address@example.com", stored(email).email);
		assertEquals("new.address@example.com", SPM.getUser(app, "spm_user").getEmail());
	}

	@Test
	public void passwordChanged() throws Exception {
		String email = newUser();
		Activity s = settings(email);
		s.findViewById(R.id.tvSetpwd).performClick();
		Activity pwd = launch(nextStarted(0));
		// PASSWORD is the password newUser's accounts sign up with; the server then keeps the MD5
		// of the new one.
		typePasswords(pwd, PASSWORD, "newsecret", "newsecret");
		waitFor(pwd::isFinishing);
		assertEquals(app.getString(R.string.setting_setpwd_error_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(MD5.getInstance().getMD5ofStr("newsecret"), stored(email).pwd);
	}

	@Test
	public void passwordChangeRefusesEmptyUnmatchedBadLengthAndAWrongOldPassword() throws Exception {
		String email = newUser();
		settings(email);
		Activity pwd = launch(new Intent(app, Setting_PwdActivity.class));
		// Checks run in order: an empty new password, then a mismatch that differs only in case,
		// then length, where the five-letter "short" is refused.
		typePasswords(pwd, PASSWORD, "", "newsecret");
		assertEquals(app.getString(R.string.setting_setpwd_null), ShadowToast.getTextOfLatestToast());
		typePasswords(pwd, PASSWORD, "newsecret", "newsecreT");
		assertEquals(app.getString(R.string.setting_setpwd_nosame), ShadowToast.getTextOfLatestToast());
		typePasswords(pwd, PASSWORD, "short", "short");
		assertEquals(app.getString(R.string.setting_setpwd_wrong), ShadowToast.getTextOfLatestToast());
		typePasswords(pwd, "not-it", "newsecret", "newsecret");
		// Only the wrong old password needs the server's answer, so only its toast is waited for.
		waitFor(() -> app.getString(R.string.setting_setpwd_error_errorpwd).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		// After every refusal the stored password is still the MD5 of the original.
		assertEquals(MD5.getInstance().getMD5ofStr(PASSWORD), stored(email).pwd);
	}

	@Test
	public void findFriendsFollowUnfollowAndAskAPrivateUser() throws Exception {
		String fan = newUser();
		String hidden = newUser();
		String email = newUser();
		int me = stored(email).id;
		logIn(fan);
		// The fan follows this user through the BLL, so the fan shows up on this user's find list.
		reply(h -> SettingBll.getInstance().SetAddFansItem(app, h, 1, "" + me, 0));
		logIn(hidden);
		// The second user turns private through the BLL before the find screen opens.
		reply(h -> SettingBll.getInstance().SavePrivate(app, h, 1, 1));
		int fanId = stored(fan).id, hiddenId = stored(hidden).id;

		Activity s = settings(email);
		s.findViewById(R.id.tvFind).performClick();
		Activity find = launch(nextStarted(0));
		ListView list = (ListView) find.findViewById(R.id.lvFans_find);
		waitFor(() -> row(list, R.id.tvListFind_vipId, fanId) != null);
		// The same button follows and then unfollows; each tap's toast and the store's follows
		// check show the state.
		row(list, R.id.tvListFind_vipId, fanId).findViewById(R.id.btnFind_doFriend).performClick();
		waitFor(() -> app.getString(R.string.setting_fans_error_addok).equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			assertTrue(server.store.follows(me, fanId));
		}
		row(list, R.id.tvListFind_vipId, fanId).findViewById(R.id.btnFind_doFriend).performClick();
		waitFor(() -> app.getString(R.string.setting_fans_error_delok).equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			assertFalse(server.store.follows(me, fanId));
		}

		((TextView) find.findViewById(R.id.txtFans_find)).setText(stored(hidden).nickname);
		find.findViewById(R.id.btnFans_find).performClick();
		waitFor(() -> row(list, R.id.tvListFind_vipId, hiddenId) != null);
		// Following a private user instead sends them a type 0 request and follows no one; the
		// button then turns disabled.
		row(list, R.id.tvListFind_vipId, hiddenId).findViewById(R.id.btnFind_doFriend).performClick();
		waitFor(() -> app.getString(R.string.setting_fans_add_msg).equals(ShadowToast.getTextOfLatestToast()));
		Store.Message asked = lastMessage();
		assertEquals(0, asked.type);
		assertEquals(hiddenId, asked.to);
		synchronized (server.store) {
			assertFalse(server.store.follows(me, hiddenId));
		}
		waitFor(() -> !row(list, R.id.tvListFind_vipId, hiddenId).findViewById(R.id.btnFind_doFriend).isEnabled());
	}

	@Test
	public void findFriendsTellsOfNoMatchAndAnEmptyBoxListsTheFansAgain() throws Exception {
		String fan = newUser();
		String email = newUser();
		int me = stored(email).id;
		logIn(fan);
		reply(h -> SettingBll.getInstance().SetAddFansItem(app, h, 1, "" + me, 0));
		int fanId = stored(fan).id;
		settings(email);
		Activity find = launch(new Intent(app, Setting_FindActivity.class));
		ListView list = (ListView) find.findViewById(R.id.lvFans_find);
		waitFor(() -> row(list, R.id.tvListFind_vipId, fanId) != null);
		TextView box = (TextView) find.findViewById(R.id.txtFans_find);
		box.setText("nobody-by-this-name");
		find.findViewById(R.id.btnFans_find).performClick();
		// A name with no match empties the list and shows the setting_fans_error_null toast.
		waitFor(() -> app.getString(R.string.setting_fans_error_null).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		box.setText("");
		// Searching with an empty box lists the fans again.
		find.findViewById(R.id.btnFans_find).performClick();
		waitFor(() -> row(list, R.id.tvListFind_vipId, fanId) != null);
	}

	@Test
	public void reportARecordFromItsMoreMenuWithAReason() throws Exception {
		// The record is posted by one user and reported by another, whose id the report keeps.
		logIn(newUser());
		long record = postRecord();
		String email = newUser();
		settings(email);
		Activity info = launch(new Intent(app, RecordInfoActivity.class).putExtra("recordid", record));
		waitFor(() -> ((TextView) info.findViewById(R.id.tvTitle)).getText().toString().contains("公园散步"));
		info.findViewById(R.id.btnMore).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		// For another user's record the more menu shows the report button.
		assertEquals(View.VISIBLE, more.findViewById(R.id.btnReport).getVisibility());
		more.findViewById(R.id.btnReport).performClick();
		Intent intent = nextStarted(0);
		assertEquals(record, intent.getLongExtra("recordid", 0));
		Activity report = launch(intent);
		report.findViewById(R.id.btnOk).performClick();
		// An empty reason is refused with a toast, and the screen stays open.
		assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
		((TextView) report.findViewById(R.id.txtReason)).setText("广告");
		report.findViewById(R.id.btnOk).performClick();
		waitFor(report::isFinishing);
		synchronized (server.store) {
			Store.Report r = server.store.reports.get(server.store.reports.size() - 1);
			assertEquals(record, r.record);
			// The report holds the record id, type 1, the typed reason and the reporting user's
			// id.
			assertEquals(1, r.type);
			assertEquals("广告", r.reason);
			assertEquals(stored(email).id, r.vip);
		}
	}
}
