/*
 * Tests the organisation screens: the list reached from settings, and the detail screen with its
 * information, product and event panels. They also cover notices, consults, event sign-ups and
 * sharing. Each test logs in a fresh user and opens the detail of the first advert in the stub
 * server's store, waiting until its name and both galleries have loaded. It then clicks through
 * the UI and checks toasts, dialogs, started intents and the records the server stored. Store
 * access always happens under the store's lock. One test adds two events outside their sign-up
 * dates and removes them in a finally block, so later tests see the events as before.
 */
package com.daldalia.baby.organ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.organ.bll.OrganBll;
import com.daldalia.baby.organ.view.OrganDetailActivity;
import com.daldalia.baby.organ.view.OrganListActivty;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.utils.SPM;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class OrganTest extends AppTestBase {
	/** Logs in as a new user; returns its id. */
	private int logInNewUser() throws Exception {
		// Every intent queued by logging in is drained first, so a later nextStarted(0) sees only
		// intents the test itself caused. The new user's id is then found by matching the login
		// name in the store, and AssertionError is thrown if no user matches.
		String email = newUser();
		logIn(email);
		while (nextStarted(0) != null)
			;
		synchronized (server.store) {
			for (Store.User u : server.store.users)
				if (u.loginName.equals(email))
					return u.id;
		}
		throw new AssertionError();
	}

	private Store.Adver adver() {
		// Every test here works on this first advert of the store.
		synchronized (server.store) {
			return server.store.advers.get(0);
		}
	}

	/** The detail screen of the first organisation, loaded. */
	private Activity detail() throws Exception {
		Activity d = launch(new Intent(app, OrganDetailActivity.class).putExtra("organId", adver().id));
		// Waits until the name shown matches the advert and both galleries have items. It then
		// idles the main looper so work posted during loading has run before the caller clicks.
		waitFor(() -> ((TextView) d.findViewById(R.id.tvName)).getText().toString().equals(adver().name)
				&& ((Gallery) d.findViewById(R.id.galleryEvent)).getAdapter().getCount() > 0
				&& ((Gallery) d.findViewById(R.id.galleryPro)).getAdapter().getCount() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void organisationListShowsTheAdsAndOpensAnOrganisation() throws Exception {
		// The settings entry starts OrganListActivty, and the test builds it from that intent.
		// setup() runs it through create, start and resume.
		logInNewUser();
		Activity settings = launch(new Intent(app, SettingActivity.class));
		settings.findViewById(R.id.tvOrgan).performClick();
		ActivityController<OrganListActivty> screen = Robolectric.buildActivity(OrganListActivty.class, nextStarted(0)).setup();
		Activity list = screen.get();
		ListView bottom = (ListView) list.findViewById(R.id.lv);
		int count;
		synchronized (server.store) {
			count = server.store.advers.size();
		}
		// Both the bottom list and the dot indicator must reach one entry per advert before rows
		// are read.
		waitFor(() -> bottom.getAdapter().getCount() == count
				&& ((LinearLayout) list.findViewById(R.id.layoutDot)).getChildCount() == count);
		View row = bottom.getAdapter().getView(0, null, bottom);
		assertEquals(adver().btitle, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals(adver().stitle, ((TextView) row.findViewById(R.id.tvDes)).getText().toString());

		bottom.performItemClick(row, 0, 0);
		Intent fromList = nextStarted(0);
		assertEquals(OrganDetailActivity.class.getName(), fromList.getComponent().getClassName());
		assertEquals(adver().id, fromList.getIntExtra("organId", 0));
		Gallery top = (Gallery) list.findViewById(R.id.gallery);
		// Position count is one past the last advert, yet it still opens the first advert, so the
		// top gallery's positions wrap around the advert list.
		top.performItemClick(null, count, 0);
		assertEquals(adver().id, nextStarted(0).getIntExtra("organId", 0));
		// The controller was built here rather than through launch, so the test tears it down
		// itself.
		screen.pause().stop().destroy();
	}

	@Test
	public void organisationDetailShowsItsDescriptionProductsEventsAndUsers() throws Exception {
		logInNewUser();
		// A user who asked for the notices is among the organisation's users.
		String[] reply = new String[1];
		// The handler stores msg.obj as a string. Waiting until it is non-null ensures setNoti has
		// answered before the detail screen loads its user grid.
		OrganBll.getInstance().setNoti(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = String.valueOf(msg.obj);
			}
		}, 1, adver().id);
		waitFor(() -> reply[0] != null);
		Activity d = detail();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutXinxi).getVisibility());
		assertTrue(((TextView) d.findViewById(R.id.tvPhone)).getText().toString().contains(adver().phone));
		assertTrue(((TextView) d.findViewById(R.id.tvWeb)).getText().toString().contains(adver().website));
		GridView users = (GridView) d.findViewById(R.id.gridUser);
		String nickname = SPM.getUser(app, "spm_user").getNickName();
		// The grid fills asynchronously, so the test polls until some cell shows the logged-in
		// user's nickname.
		waitFor(() -> {
			for (int i = 0; i < users.getAdapter().getCount(); i++)
				if (((TextView) users.getAdapter().getView(i, null, users).findViewById(R.id.tvName)).getText().toString()
						.equals(nickname))
					return true;
			return false;
		});

		// Each tab button shows its own panel and hides the one shown before. The product panel
		// shows the first stored product, and the event panel shows the first stored event.
		d.findViewById(R.id.btnChanpin).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutChanpin).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layoutXinxi).getVisibility());
		Store.Pro pro;
		synchronized (server.store) {
			pro = server.store.pros.get(0);
		}
		waitFor(() -> ((TextView) d.findViewById(R.id.tvProName)).getText().toString().equals(pro.name));
		assertTrue(((TextView) d.findViewById(R.id.tvProDate)).getText().toString().contains(pro.enddate));

		d.findViewById(R.id.btnHuodong).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutHuodong).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layoutChanpin).getVisibility());
		Store.Event event;
		synchronized (server.store) {
			event = server.store.events.get(0);
		}
		waitFor(() -> ((TextView) d.findViewById(R.id.tvEventDes)).getText().toString().equals(event.profile));
		assertTrue(((TextView) d.findViewById(R.id.tvEventUser)).getText().toString().contains(event.linkman));

		d.findViewById(R.id.btnXinxi).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutXinxi).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layoutHuodong).getVisibility());
	}

	@Test
	public void noticesSwitchedOn() throws Exception {
		int me = logInNewUser();
		Activity d = detail();
		View noti = d.findViewById(R.id.btnNoti);
		// The button is disabled while the request runs and enabled again once the reply arrives.
		// Afterwards the user is listed among the advert's users.
		noti.performClick();
		assertFalse(noti.isEnabled());
		waitFor(noti::isEnabled);
		assertEquals("设置成功,您可以接收到该机构的活动通知。", toast());
		synchronized (server.store) {
			assertTrue(adver().users.contains(me));
		}
	}

	@Test
	public void consultAnOrganisationNotWithAnEmptyQuestion() throws Exception {
		int me = logInNewUser();
		Activity d = detail();
		d.findViewById(R.id.btnChanpin).performClick();
		// An empty question is refused with a toast and the dialog stays open. A filled one is
		// stored as the latest consult, tied to me and to the advert, and the dialog closes.
		d.findViewById(R.id.btnProCall).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btnSub).performClick();
		assertEquals("请填写信息", toast());
		((TextView) ask.findViewById(R.id.txt)).setText("周末有课吗？");
		ask.findViewById(R.id.btnSub).performClick();
		waitFor(() -> !ask.isShowing());
		assertEquals("已经提交，请等待回复", toast());
		synchronized (server.store) {
			Store.Consult c = server.store.consults.get(server.store.consults.size() - 1);
			assertEquals(me, c.vip);
			assertEquals(adver().id, c.adver);
			assertEquals("周末有课吗？", c.msg);
		}
	}

	private Dialog signUpDialog(Activity d, int position) {
		// Opens the event panel and selects the event at the given gallery position. The looper is
		// idled so the selection has taken effect before the sign-up button reads it. All four
		// fields of the dialog are then filled, and the caller submits.
		d.findViewById(R.id.btnHuodong).performClick();
		((Gallery) d.findViewById(R.id.galleryEvent)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.btnEventBao).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.txtUserName)).setText("王芳");
		((TextView) form.findViewById(R.id.txtUserPhone)).setText("13800000000");
		((TextView) form.findViewById(R.id.txtChildName)).setText("小米");
		((TextView) form.findViewById(R.id.txtChildAge)).setText("3");
		return form;
	}

	@Test
	public void signUpForAnEvent() throws Exception {
		int me = logInNewUser();
		Activity d = detail();
		Dialog form = signUpDialog(d, 0);
		((TextView) form.findViewById(R.id.txtChildAge)).setText("");
		form.findViewById(R.id.btnFinish).performClick();
		assertEquals("请填以上信息", toast());
		((TextView) form.findViewById(R.id.txtChildAge)).setText("3");
		form.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> !form.isShowing());
		assertEquals("已提交信息，请等待回复", toast());
		synchronized (server.store) {
			Store.SignUp s = server.store.signUps.get(server.store.signUps.size() - 1);
			assertEquals(me, s.vip);
			assertEquals(server.store.events.get(0).id, s.event);
			assertEquals("王芳", s.vipname);
			assertEquals("13800000000", s.phonecode);
			assertEquals("小米", s.childname);
			assertEquals("3", s.childage);
		}
	}

	@Test
	public void signUpIsRefusedBeforeAnEventStartsAndAfterItEnds() throws Exception {
		logInNewUser();
		// Adds one event running from 10 to 20 days ahead and one that ran from 40 to 30 days ago,
		// copying the other fields from the first event. Ids are 900 plus the current list size,
		// so with 3 events they become 903 and 904.
		Store.Event later = new Store.Event(), over = new Store.Event();
		int signUps;
		synchronized (server.store) {
			Store.Event first = server.store.events.get(0);
			for (Store.Event e : new Store.Event[] { later, over }) {
				e.id = 900 + server.store.events.size();
				e.adver = first.adver;
				e.img = first.img;
				e.profile = e == later ? "下个月的活动" : "上个月的活动";
				e.linkman = first.linkman;
				e.phone = first.phone;
				e.address = first.address;
				e.startdate = LocalDate.now().plusDays(e == later ? 10 : -40).toString();
				e.enddate = LocalDate.now().plusDays(e == later ? 20 : -30).toString();
				server.store.events.add(e);
			}
			signUps = server.store.signUps.size();
		}
		// The test takes the two added events as the last two gallery positions. Each submit
		// closes the dialog with a refusal toast and adds no sign-up.
		try {
			Activity d = detail();
			int size = ((Gallery) d.findViewById(R.id.galleryEvent)).getAdapter().getCount();
			Dialog early = signUpDialog(d, size - 2);
			early.findViewById(R.id.btnFinish).performClick();
			waitFor(() -> !early.isShowing());
			assertEquals("报名时间尚未开始", toast());
			Dialog late = signUpDialog(d, size - 1);
			late.findViewById(R.id.btnFinish).performClick();
			waitFor(() -> !late.isShowing());
			assertEquals("报名时间已经结束", toast());
			synchronized (server.store) {
				assertEquals(signUps, server.store.signUps.size());
			}
		} finally {
			// Runs even if an assertion fails, so the added events never stay in the shared store.
			synchronized (server.store) {
				server.store.events.remove(later);
				server.store.events.remove(over);
			}
		}
	}

	@Test
	public void shareAProductByTextAndAnEventByMail() throws Exception {
		logInNewUser();
		Activity d = detail();
		d.findViewById(R.id.btnChanpin).performClick();
		Store.Pro pro;
		Store.Event event;
		synchronized (server.store) {
			pro = server.store.pros.get(0);
			event = server.store.events.get(0);
		}
		waitFor(() -> ((TextView) d.findViewById(R.id.tvProName)).getText().toString().equals(pro.name));
		// The SMS choice starts an mms-sms intent whose body names both the organisation and the
		// product, and it closes the share dialog. The email choice starts a chooser that wraps an
		// ACTION_SEND containing the event's profile.
		d.findViewById(R.id.btnProShare).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnSms).performClick();
		Intent sms = nextStarted(0);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains(adver().name));
		assertTrue(sms.getStringExtra("sms_body").contains(pro.name));
		assertFalse(share.isShowing());

		d.findViewById(R.id.btnHuodong).performClick();
		waitFor(() -> ((TextView) d.findViewById(R.id.tvEventDes)).getText().toString().equals(event.profile));
		d.findViewById(R.id.btnEventShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEmail).performClick();
		Intent chooser = nextStarted(0);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(event.profile));
	}
}
