/*
 * Robolectric tests for the profile screens, run against a stub server. Each test seeds users,
 * children, records and follow links through post and addRecord, then logs in and launches a
 * screen with a vipid extra. Most views load asynchronously, so each check waits with waitFor
 * before asserting on counters, buttons, toasts and the intents a click starts. Follow links and
 * pending requests are read straight from server.store while holding its lock, so the tests check
 * the server side as well as the screen. The three helpers at the end launch a profile by id, read
 * a TextView's text and query the store.
 */
package com.daldalia.baby.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.common.views.AttentionActivity;
import com.daldalia.baby.common.views.ChildListActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.common.views.ProFileActivity_NoLogin;
import com.daldalia.baby.setting.views.Setting_Child_UpdateActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.baby.today.views.RecordInfoActivity_NoLogin;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Profiles (logged in or not), follower and follow lists, and another user's children. */
public class ProfileTest extends AppTestBase {
	@Test
	public void profileShowsTheNumbersBabiesAndRecordsAndFollowsAndUnfollows() throws Exception {
		String a = newUser(), b = newUser();
		// vip turns each account into the numeric id that the posts, the extras and the store all
		// use.
		int me = vip(a), other = vip(b);
		// One child, which is why the list of babies is expected to hold exactly one row further
		// down.
		post("AddChild.aspx", other, "NickName", "小宝", "Sex", "1", "Birthday", "2020-01-01");
		// The first record's id is kept because the test expects grid position 1 to open it. This
		// means the later record is listed at position 0.
		long first = addRecord(other, "");
		addRecord(other, "");
		// The other user follows me, so its follows counter reads "1" while its followers counter
		// stays "0" until this user follows back.
		post("AddAttention.aspx", other, "tovipid", me);
		logIn(a);
		Activity profile = profile(ProFileActivity.class, other);
		AdapterView<?> grid = profile.findViewById(R.id.gridBaby);
		// Two records make the grid count 2. Waiting on it ensures the whole profile reply has
		// arrived before the other fields are read.
		waitFor(() -> grid.getCount() == 2);
		assertEquals(nick(other), text(profile, R.id.tvUserName));
		assertEquals("2", text(profile, R.id.tvMyPhoto));
		assertEquals("0", text(profile, R.id.tvCareMe));
		assertEquals("1", text(profile, R.id.tvMyCare));
		assertEquals(1, ((ListView) profile.findViewById(R.id.listMyBaby)).getAdapter().getCount());
		assertEquals("加关注", text(profile, R.id.tvSet));

		// The button toggles the follow. Each click is confirmed first by the followers counter
		// changing, then by the link in the store.
		profile.findViewById(R.id.btnSet).performClick();
		waitFor(() -> text(profile, R.id.tvCareMe).equals("1"));
		assertEquals("已关注", text(profile, R.id.tvSet));
		assertTrue(follows(me, other));
		profile.findViewById(R.id.btnSet).performClick();
		waitFor(() -> text(profile, R.id.tvCareMe).equals("0"));
		assertFalse(follows(me, other));

		// Position 1 with id 1 should open the record added first, carrying its id in the recordid
		// extra.
		grid.performItemClick(null, 1, 1);
		Intent open = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first, open.getLongExtra("recordid", 0));
	}

	@Test
	public void aPrivateProfileHidesItsBabiesAndTakesAFollowRequest() throws Exception {
		String a = newUser(), b = newUser();
		int me = vip(a), other = vip(b);
		addRecord(other, "");
		// Setting isprivate to 1 makes the profile private, which changes both the button label
		// and what the follow click does.
		post("UpdateVIPInfo.aspx", other, "isprivate", 1);
		logIn(a);
		Activity profile = profile(ProFileActivity.class, other);
		waitFor(() -> text(profile, R.id.tvSet).equals("已设为隐私"));
		assertEquals(View.GONE, profile.findViewById(R.id.layoutGrid).getVisibility());
		profile.findViewById(R.id.btnSet).performClick();
		// On a private profile the click sends a request instead of following, and afterwards the
		// button is disabled.
		waitFor(() -> ShadowToast.showedToast("关注请求已发送"));
		assertFalse(profile.findViewById(R.id.btnSet).isEnabled());
		// Exactly one message from me to the other user with status 0 must exist, which is the
		// pending request.
		synchronized (server.store) {
			assertEquals(1, server.store.messages.stream().filter(m -> m.from == me && m.to == other && m.status == 0).count());
		}
		// Seen again, the request is pending: the button stays off.
		Activity again = profile(ProFileActivity.class, other);
		// A fresh launch must rebuild the disabled state from the server, because the first
		// screen's local state is not shared.
		waitFor(() -> !again.findViewById(R.id.btnSet).isEnabled());
	}

	@Test
	public void ownProfileOffersEditingAndAFirstBaby() throws Exception {
		String a = newUser();
		logIn(a);
		// Passing the logged-in user's own id is what turns on the edit and create-baby controls.
		Activity profile = profile(ProFileActivity.class, vip(a));
		waitFor(() -> profile.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnCreateBaby).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.layoutLine).getVisibility());
		// With no children yet, tapping the baby label opens the child editor with ChildID "00"
		// instead of a list.
		profile.findViewById(R.id.tvBaby).performClick();
		Intent next = nextStarted(1000);
		assertEquals(Setting_Child_UpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("00", next.getStringExtra("ChildID"));
	}

	@Test
	public void profileWithoutLoggingInShowsTheRecords() throws Exception {
		String b = newUser();
		int other = vip(b);
		long rec = addRecord(other, "");
		// vipid is 0 here, so the screen has only the username extra to find whose records to
		// show.
		Intent intent = new Intent(app, ProFileActivity_NoLogin.class).putExtra("vipid", 0).putExtra("username", nick(other));
		Activity profile = launch(intent);
		AdapterView<?> grid = profile.findViewById(R.id.gridBaby);
		waitFor(() -> grid.getCount() == 1);
		assertEquals(nick(other), text(profile, R.id.tvUserName));
		// Guests get no follow button, and a record opens in the no-login record screen.
		assertEquals(View.GONE, profile.findViewById(R.id.btnSet).getVisibility());
		grid.performItemClick(null, 0, 0);
		Intent open = nextStarted(1000);
		assertEquals(RecordInfoActivity_NoLogin.class.getName(), open.getComponent().getClassName());
		assertEquals(rec, open.getLongExtra("recordid", 0));
	}

	@Test
	public void followerListFollowsUnfollowsAndAsksPrivateUsers() throws Exception {
		String a = newUser(), b = newUser(), c = newUser(), d = newUser();
		int me = vip(a), other = vip(b), open = vip(c), closed = vip(d);
		// Both accounts follow the other user, but only one of them is private, so each row's
		// button behaves differently.
		post("UpdateVIPInfo.aspx", closed, "isprivate", 1);
		post("AddAttention.aspx", open, "tovipid", other);
		post("AddAttention.aspx", closed, "tovipid", other);
		logIn(a);
		Activity profile = profile(ProFileActivity.class, other);
		waitFor(() -> text(profile, R.id.tvCareMe).equals("2"));
		profile.findViewById(R.id.tvCareMe).performClick();
		Intent next = nextStarted(1000);
		assertEquals(AttentionActivity.class.getName(), next.getComponent().getClassName());

		Activity fans = launch(next);
		assertEquals("关注者", text(fans, R.id.tvTitleLayout));
		ListView list = fans.findViewById(R.id.listPeople);
		// The list carries a header, so the wrapped adapter is unwrapped to make positions 0 and 1
		// refer to people rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		// The private follower, added last, is expected in row 0, and the open follower in row 1.
		assertEquals(nick(closed), ((TextView) rows.getView(0, null, list).findViewById(R.id.tvName)).getText().toString());
		// Each row view is built anew from the adapter, so every click and check goes through a
		// fresh getView of the current data.
		rows.getView(1, null, list).findViewById(R.id.btnSet).performClick();
		waitFor(() -> follows(me, open));
		waitFor(() -> ShadowToast.showedToast("关注成功"));
		rows.getView(1, null, list).findViewById(R.id.btnSet).performClick();
		waitFor(() -> !follows(me, open));
		rows.getView(0, null, list).findViewById(R.id.btnSet).performClick();
		// Clicking the private user's row sends a request instead of a follow: the button goes off
		// and no follow link appears.
		waitFor(() -> !rows.getView(0, null, list).findViewById(R.id.btnSet).isEnabled()); // request sent
		assertFalse(follows(me, closed));
	}

	@Test
	public void anotherUsersChildrenAreListed() throws Exception {
		String a = newUser(), b = newUser(), c = newUser();
		int other = vip(b);
		post("AddChild.aspx", other, "NickName", "大宝", "Sex", "0", "Birthday", "2019-05-01");
		post("AddChild.aspx", other, "NickName", "二宝", "Sex", "1", "Birthday", "2021-05-01");
		logIn(a);
		Activity profile = profile(ProFileActivity.class, other);
		// The adapter being set shows that the children have loaded. Only then does tapping the
		// baby label open the child list rather than the editor.
		waitFor(() -> ((ListView) profile.findViewById(R.id.listMyBaby)).getAdapter() != null);
		profile.findViewById(R.id.tvBaby).performClick();
		Intent next = nextStarted(1000);
		assertEquals(ChildListActivity.class.getName(), next.getComponent().getClassName());
		ListView list = launch(next).findViewById(R.id.listBaobei);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("二宝", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvName)).getText().toString());

		// A user without babies, or no user at all, says so.
		Activity none = profile(ProFileActivity.class, vip(c));
		// The user with no children must be shown before the tap, or the screen could still lack
		// the data it checks.
		waitFor(() -> text(none, R.id.tvUserName).equals(nick(vip(c))));
		none.findViewById(R.id.tvBaby).performClick();
		// No wait here: the toast about having no baby is expected to come straight from the tap.
		assertTrue(ShadowToast.showedToast("Ta还没有宝贝信息！"));
		// An id that no seeded user has makes the screen report that the user does not exist.
		profile(ProFileActivity.class, 999999);
		waitFor(() -> ShadowToast.showedToast("没有该用户"));
	}

	private Activity profile(Class<? extends Activity> screen, int vipid) throws ClassNotFoundException {
		return launch(new Intent(app, screen).putExtra("vipid", vipid));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The store is shared with the stub server's threads, so reads take its lock, the same lock
	 * the tests use elsewhere.
	 */
	private static boolean follows(int from, int to) {
		synchronized (server.store) {
			return server.store.follows(from, to);
		}
	}

}
