/*
 * Exercises the message screens against a stub server whose store the tests read under its own
 * lock. Each test seeds users and their actions through post(...) calls, logs in, and launches
 * screens. Because lists, banners and toasts fill in asynchronously, each test polls with waitFor
 * until they appear, then checks view text, visibility and the records left in the store. The
 * background-check test drives the message service that the launch screen starts, then inspects
 * the notification it raises. Two private helpers render a list row through its adapter and read a
 * trimmed text field from it.
 */
package com.daldalia.baby.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.common.service.ReadMessageService;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.User_LogoActivity;
import com.daldalia.baby.message.views.MessageActivity;
import com.daldalia.baby.message.views.Message_find;
import com.daldalia.utils.SPM;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The Message tab: the message centre, find messages and the background message check. */
public class MessageTabTest extends AppTestBase {
	@Test
	public void messageCentreListsMyMessagesAndWhatFollowedUsersDid() throws Exception {
		String a = newUser(), b = newUser();
		int me = vip(a), friend = vip(b);
		long rec = addRecord(me, "");
		post("AddAttention.aspx", friend, "tovipid", me);
		post("CommentBabyRecord.aspx", friend, "recordid", rec, "attachtype", 1, "content", "好可爱");
		post("AddAttention.aspx", me, "tovipid", friend);
		addRecord(friend, "");
		addRecord(friend, "");
		logIn(a);
		TabHome home = (TabHome) launch(logIn(a));
		assertEquals("2", home.tvNum.getText().toString()); // unread: followed, commented
		// Opening the friend tab hides the badge and zeroes the unread count kept under the
		// "spm_user" preference.
		home.findViewById(R.id.btnFriend).performClick();
		assertEquals(View.GONE, home.tvNum.getVisibility());
		assertEquals(0, SPM.getUser(app, "spm_user").getMsgNum());

		Activity screen = launch(new Intent(app, MessageActivity.class));
		ListView mine = screen.findViewById(R.id.lvSelf), others = screen.findViewById(R.id.lvOther);
		// Both lists load asynchronously, so the test polls until each adapter reports two rows
		// before reading any of them.
		waitFor(() -> mine.getAdapter().getCount() == 2 && others.getAdapter().getCount() == 2);
		String nick = nick(friend);
		// My own list puts the comment first and the follow second, each prefixed with the
		// friend's nickname.
		assertEquals(nick + "评论了你的记录：好可爱", text(mine, 0, R.id.tvListM_CommentContent));
		assertEquals(nick + "关注了你", text(mine, 1, R.id.tvListM_CommentContent));
		// Switching tabs shows the other layout. Its first row sums up the friend's two records as
		// a count, and the second names the follow of me.
		screen.findViewById(R.id.btnOther).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutOther).getVisibility());
		assertEquals(nick + "上传了2张照片", text(others, 0, R.id.tvListO_CommentContent));
		assertEquals(nick + "关注了1个人" + nick(me), text(others, 1, R.id.tvListO_CommentContent));
		assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
	}

	@Test
	public void findMessagesConfirmsAndRefusesFollowRequests() throws Exception {
		String a = newUser(), b = newUser(), c = newUser();
		int me = vip(a), asker = vip(b), refused = vip(c);
		post("UpdateVIPInfo.aspx", me, "isprivate", 1);
		post("SendMessage.aspx", asker, "tovipid", me, "type", 0);
		post("SendMessage.aspx", refused, "tovipid", me, "type", 0);
		logIn(a);
		Activity centre = launch(new Intent(app, MessageActivity.class));
		TextView banner = centre.findViewById(R.id.tvFindMessage);
		// The banner only becomes visible once the request count has loaded; clicking it then
		// starts Message_find.
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("你有2条新的请求", banner.getText().toString());
		banner.performClick();
		Intent next = nextStarted(1000);
		assertEquals(Message_find.class.getName(), next.getComponent().getClassName());

		Activity find = launch(next);
		ListView list = find.findViewById(R.id.lvFindMessage);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(nick(asker) + "请求关注你", text(list, 0, R.id.tvFindMessage_nickname));
		// Confirming the first row removes it from the list, and refusing the remaining row
		// empties the list.
		row(list, 0).findViewById(R.id.btnFindMessage_ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.btnFindMessage_no).performClick();
		waitFor(find::isFinishing); // nothing left: the list answers 0 and the screen closes
		// The confirmed sender ends up following me and the refused one does not. My messages get
		// status 1 when confirmed and status 2 when refused.
		synchronized (server.store) {
			assertTrue(server.store.follows(asker, me));
			assertFalse(server.store.follows(refused, me));
			for (Store.Message m : server.store.messages)
				if (m.to == me)
					assertEquals(m.from == asker ? 1 : 2, m.status);
		}
	}

	@Test
	public void emptyListsSaySoAndFindMessagesClosesWithNothingPending() throws Exception {
		logIn(newUser());
		launch(new Intent(app, MessageActivity.class));
		waitFor(() -> ShadowToast.showedToast("暂时没有你的消息") && ShadowToast.showedToast("暂时没有好友动态"));
		Activity find = launch(new Intent(app, Message_find.class));
		waitFor(find::isFinishing);
	}

	@Test
	public void backgroundCheckRaisesANotificationForNewMessages() throws Exception {
		String a = newUser(), b = newUser();
		// b follows a, so a has one pending notice when the check runs.
		post("AddAttention.aspx", vip(b), "tovipid", vip(a));
		logIn(a);
		launch(new Intent(app, User_LogoActivity.class));
		// The service is not run by Robolectric when it is started, so the test builds it from the
		// recorded intent and calls startCommand with flags 0 and start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ReadMessageService.class.getName(), service.getComponent().getClassName());
		ServiceController<ReadMessageService> check = Robolectric.buildService(ReadMessageService.class, service).create().startCommand(0, 1);
		// After starting the service, the logo screen goes on to open TabHome.
		assertEquals(TabHome.class.getName(), nextStarted(10000).getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getNotification(R.id.app_notification_id);
		assertNotNull(n);
		assertEquals(nick(vip(b)) + "关注了你\n", String.valueOf(shadowOf(n).getContentText()));
		// Every notice addressed to a is marked seen after the check.
		synchronized (server.store) {
			for (Store.Notice x : server.store.notices)
				if (x.to == vip(a))
					assertTrue(x.seen); // not told again on the next check
		}
		check.destroy();
	}

	/**
	 * Builds a fresh view for row i with no recycled view. Buttons clicked on it act through
	 * whatever listeners getView attaches, not through the view on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(ListView list, int i, int id) {
		// Trimmed, so spaces around the rendered text do not affect the comparisons.
		return ((TextView) row(list, i).findViewById(id)).getText().toString().trim();
	}

}
