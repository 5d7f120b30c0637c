/*
 * Exercises the lists and account flows for the logged-in user against the stub server: the user's
 * own records as a grid and as a paged list, the comments and likes the user made, recommended
 * users after a first login, a third-party first login that asks for email and city, and sharing
 * the app by SMS. Tests seed data through base-class helpers, drive views by clicks, then check
 * the intents started, the toasts and the server state. The nested Contacts provider answers the
 * contact picker. PartsSmsManager is a Robolectric SmsManager shadow that gathers every part's
 * sent PendingIntent in a static list, which a test clears before use. Store reads stay
 * synchronized on server.store.
 */
package com.daldalia.baby.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.common.views.MyCommentActivity;
import com.daldalia.baby.common.views.MyLikeActivity;
import com.daldalia.baby.common.views.MyLikeRecordMoreActivity;
import com.daldalia.baby.common.views.MyRecordActivity;
import com.daldalia.baby.common.views.RecommendListActivity;
import com.daldalia.baby.common.views.ShareFriendActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.ThdUserInfoActivity;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.SPM;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** My records, comments and likes; recommended users; a third-party user's first login; sharing by SMS. */
public class MyListsTest extends AppTestBase {
	@Test
	public void myRecordsShowAsGridAndPagedList() throws Exception {
		String a = newUser();
		int me = vip(a);
		// first is the oldest of six records, so the newest-first grid shows it at position 5.
		long first = addRecord(me, "");
		for (int i = 0; i < 5; i++)
			addRecord(me, "");
		logIn(a);
		Activity mine = launch(new Intent(app, MyRecordActivity.class));
		AdapterView<?> grid = mine.findViewById(R.id.gridBaby);
		waitFor(() -> grid.getCount() == 6);
		assertEquals(View.GONE, mine.findViewById(R.id.tvLoader).getVisibility());
		grid.performItemClick(null, 5, 5);
		assertEquals(first, nextStarted(1000).getLongExtra("recordid", 0));

		mine.findViewById(R.id.btnList).performClick();
		ListView list = mine.findViewById(R.id.listBaby);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The list loads five rows per page against six records, while the grid showed all six at
		// once.
		waitFor(() -> rows.getCount() == 5);
		// Position 5 on the outer adapter is read as the footer view that holds btnMore.
		View more = list.getAdapter().getView(5, null, list).findViewById(R.id.btnMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows.getCount() == 6);
		// The second page adds the sixth record, nothing remains, and so the button hides.
		assertEquals(View.GONE, more.getVisibility()); // all loaded
	}

	@Test
	public void myCommentsListWhatICommentedOn() throws Exception {
		String a = newUser(), b = newUser();
		int me = vip(a), other = vip(b);
		long rec = addRecord(other, "");
		// attachtype 1 posts a text comment. Only the comment by me should be listed; the record
		// owner's reply is not.
		post("CommentBabyRecord.aspx", me, "recordid", rec, "attachtype", 1, "content", "真可爱");
		post("CommentBabyRecord.aspx", other, "recordid", rec, "attachtype", 1, "content", "谢谢");
		logIn(a);
		Activity comments = launch(new Intent(app, MyCommentActivity.class));
		ListView list = comments.findViewById(R.id.listComment);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		assertEquals(nick(me), text(comments, R.id.tvName));
		// The count line reports one comment, since only my comment is counted.
		assertEquals("共有 1 条评论", text(comments, R.id.tvNum));
		assertTrue(((TextView) rows.getView(0, null, list).findViewById(R.id.tvContent)).getText().toString().contains("真可爱"));
		list.performItemClick(null, 0, 0);
		assertEquals(rec, nextStarted(1000).getLongExtra("recordid", 0));
	}

	@Test
	public void myLikesByUserAndOneUsersLikedRecords() throws Exception {
		String a = newUser(), b = newUser(), c = newUser();
		int me = vip(a), other = vip(b), third = vip(c);
		long r1 = addRecord(other, ""), r2 = addRecord(other, ""), r3 = addRecord(third, "");
		for (long r : new long[] { r1, r2, r3 })
			post("CommentBabyRecord.aspx", me, "recordid", r, "attachtype", 5);
		logIn(a);
		Activity likes = launch(new Intent(app, MyLikeActivity.class));
		ListView list = likes.findViewById(R.id.listLike);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Three likes spread across two record owners give two rows, one per owner. Row 1 is
		// other, whose count shows 2 for r1 and r2.
		waitFor(() -> rows.getCount() == 2);
		View row = rows.getView(1, null, list);
		assertEquals(nick(other), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tvMore)).getText().toString());
		row.findViewById(R.id.tvMore).performClick();
		Intent next = nextStarted(1000);
		assertEquals(MyLikeRecordMoreActivity.class.getName(), next.getComponent().getClassName());

		Activity more = launch(next);
		AdapterView<?> grid = more.findViewById(R.id.gridMore);
		waitFor(() -> grid.getCount() == 2);
		// The more grid puts the newest first, so position 1 is r1, the older of other's two
		// records.
		grid.performItemClick(null, 1, 1);
		Intent open = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(r1, open.getLongExtra("recordid", 0));
	}

	@Test
	public void emptyListsSaySo() throws Exception {
		logIn(newUser());
		Activity comments = launch(new Intent(app, MyCommentActivity.class));
		// An empty comment list shows its message in tvNum, while an empty like list reports it
		// through a toast.
		waitFor(() -> text(comments, R.id.tvNum).equals("您还没有评论过任何记录"));
		launch(new Intent(app, MyLikeActivity.class));
		waitFor(() -> ShadowToast.showedToast("您还没有称赞任何内容"));
	}

	@Test
	public void recommendedUsersCanBeFollowedAfterTheFirstLogin() throws Exception {
		String a = newUser(), b = newUser(), c = newUser();
		int me = vip(a), newest = vip(c);
		// isprivate 1 makes b private, so a later follow attempt on b is refused with a toast.
		post("UpdateVIPInfo.aspx", vip(b), "isprivate", 1);
		// This user's first login opens RecommendListActivity instead of the home tabs.
		Intent next = logIn(a);
		assertEquals(RecommendListActivity.class.getName(), next.getComponent().getClassName());
		Activity recommend = launch(next);
		ListView hot = recommend.findViewById(R.id.listHot);
		waitFor(() -> hot.getAdapter().getCount() > 0);

		recommend.findViewById(R.id.tvNew).performClick();
		ListView fresh = recommend.findViewById(R.id.listNew);
		// The new list needs at least two users. Row 0 must be c, and row 1 is used as the private
		// user.
		waitFor(() -> fresh.getAdapter().getCount() > 1);
		assertEquals(nick(newest), ((TextView) fresh.getAdapter().getView(0, null, fresh).findViewById(R.id.tvName)).getText().toString());
		fresh.getAdapter().getView(0, null, fresh).findViewById(R.id.btnSet).performClick();
		// The follow button turns disabled once the follow succeeds, and follows() then confirms
		// the relation in the store.
		waitFor(() -> !fresh.getAdapter().getView(0, null, fresh).findViewById(R.id.btnSet).isEnabled());
		assertTrue(follows(me, newest));
		fresh.getAdapter().getView(1, null, fresh).findViewById(R.id.btnSet).performClick(); // private
		waitFor(() -> ShadowToast.showedToast("对方已设为隐私"));
		assertFalse(follows(me, vip(b)));

		recommend.findViewById(R.id.btnEnter).performClick();
		assertEquals(TabHome.class.getName(), nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void aThirdPartyUsersFirstLoginAsksForEmailAndCity() throws Exception {
		// The login activity is built directly so that shadowOf(login).receiveResult can hand the
		// auth screen's result back to it.
		Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
		login.findViewById(R.id.btnSina).performClick();
		Intent auth = nextStarted(1000);
		Activity sina = launch(auth);
		// The nanoTime suffix gives each run a distinct name, so the server meets a user it has
		// not seen before.
		String name = "weibo" + System.nanoTime();
		// The auth screen's form is read by child position: two text fields, then the submit
		// control at index 2.
		ViewGroup form = (ViewGroup) ((ViewGroup) sina.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText("token1");
		form.getChildAt(2).performClick();
		shadowOf(login).receiveResult(auth, shadowOf(sina).getResultCode(), null);
		// Login after the auth result gets a longer wait, 10000, than the other steps.
		Intent next = nextStarted(10000);
		assertEquals(RecommendListActivity.class.getName(), next.getComponent().getClassName());
		launch(next);
		Intent details = nextStarted(1000);
		assertEquals(ThdUserInfoActivity.class.getName(), details.getComponent().getClassName());

		Activity screen = launch(details);
		assertEquals(name, text(screen, R.id.tvNickName));
		screen.findViewById(R.id.btnOk).performClick();
		// OK with blank fields gives the incomplete-info toast. Then a city is picked through the
		// dialog, and a malformed email gives the format toast.
		assertEquals("请填写完整的注册信息", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.tvCity).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		((EditText) screen.findViewById(R.id.txtEmail)).setText("baby@");
		screen.findViewById(R.id.btnOk).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.txtEmail)).setText("weibo@example.com");
		((EditText) screen.findViewById(R.id.txtPhone)).setText("13800000000");
		screen.findViewById(R.id.btnOk).performClick();
		// With a valid email and phone the screen finishes. The saved user's first-login flag is
		// then 0, and the server user holds the email, the shown city and the phone.
		waitFor(screen::isFinishing);
		assertEquals(0, SPM.getUser(app, "spm_user").getIsfirstlogin());
		synchronized (server.store) {
			Store.User u = server.store.user(SPM.getUser(app, "spm_user").getVipId());
			assertEquals("weibo@example.com", u.email);
			assertEquals(text(screen, R.id.tvCity), u.city);
			assertEquals("13800000000", u.phone);
			assertFalse(u.firstLogin);
		}
	}

	/** The phone book the contact picker reads: one contact with a number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same single row whatever the uri, projection or selection,
			// so any picked contact resolves to 13900000000. The other overrides return null or 0.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "number" });
			c.addRow(new Object[] { 1, "外婆", "13900000000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void shareTheAppBySmsToAContact() throws Exception {
		String a = newUser();
		logIn(a);
		Activity share = launch(new Intent(app, ShareFriendActivity.class));
		// Sending with the phone field empty is refused with the enter-phone toast.
		share.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.btnSelect).performClick();
		Intent pick = nextStarted(1000);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Robolectric.setupContentProvider(Contacts.class, "contacts");
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/1")));
		assertEquals("13900000000", text(share, R.id.txtPhone));

		share.findViewById(R.id.btnSend).performClick();
		// Content was left empty, so the text sent must equal the content field's hint.
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000000", sms.getDestinationAddress());
		assertEquals(((EditText) share.findViewById(R.id.txtContent)).getHint().toString(), sms.getText());
		// Firing the sent intent with RESULT_OK reports the SMS as sent. The screen then finishes,
		// and the server lists task 3 as done for this user.
		sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		waitFor(share::isFinishing);
		synchronized (server.store) {
			assertTrue(server.store.user(vip(a)).tasksDone.contains(3));
		}
	}

	/**
	 * Keeps every part the app sends, where Robolectric's SmsManager keeps only the last, and
	 * splits long text as a phone does for Chinese (67 characters a part), where it has no SMS service.
	 */
	@Implements(SmsManager.class)
	public static class PartsSmsManager extends ShadowSmsManager {
		/**
		 * Static and shared across tests, so it must be cleared before each use, as the long-share
		 * test does.
		 */
		static final List<PendingIntent> sent = new ArrayList<>();

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<>();
			for (int i = 0; i < text.length(); i += 67)
				parts.add(text.substring(i, Math.min(text.length(), i + 67)));
			return parts;
		}

		@Implementation
		@Override
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent delivered) {
			// Each part's PendingIntent is kept here, null ones included, before the Robolectric
			// version runs.
			sent.add(sentIntent);
			super.sendTextMessage(to, center, text, sentIntent, delivered);
		}
	}

	@Test
	public void aShareLongerThanOneSmsIsReportedOnce() throws Exception {
		logIn(newUser());
		Activity share = launch(new Intent(app, ShareFriendActivity.class));
		((EditText) share.findViewById(R.id.txtPhone)).setText("13900000000");
		((EditText) share.findViewById(R.id.txtContent)).setText("宝宝".repeat(50));
		PartsSmsManager.sent.clear();
		// Toasts shown before the send are the baseline, so only those caused by this share are
		// counted.
		int toasts = ShadowToast.shownToastCount();
		share.findViewById(R.id.btnSend).performClick();
		assertTrue(PartsSmsManager.sent.size() > 1);
		// Each part that carries the sent PendingIntent reports it once it has gone.
		for (PendingIntent sent : PartsSmsManager.sent)
			if (sent != null)
				sent.send(app, Activity.RESULT_OK, null);
		waitFor(share::isFinishing);
		finishBackgroundWork();
		// "短信发送成功" and then "分享成功", once each.
		assertEquals(2, ShadowToast.shownToastCount() - toasts);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads a TextView's current text as a String.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean follows(int from, int to) {
		// follows() takes the store lock itself, so callers need not hold it, unlike the likes
		// helper.
		synchronized (server.store) {
			return server.store.follows(from, to);
		}
	}

}
