/*
 * Tests the record details screen against the test server, whose store the tests read under its
 * lock. Records are made through the app's own upload and follow calls, using the TodayTestBase
 * helpers. One test opens details from a Today row, then builds an intent with several ids so
 * swipes move between records, and deletes a record from the menu. Others cover likes, the likers
 * list with follow, unfollow and follow-request buttons, audio and video playback, and the
 * logged-out details screen, whose actions each ask the user to log in.
 */
package com.daldalia.baby.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.views.ProFileActivity_NoLogin;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.BabyDetail;
import com.daldalia.baby.today.views.CommendList;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.baby.today.views.RecordInfoActivity_NoLogin;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.SPM;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class RecordInfoTest extends TodayTestBase {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A horizontal swipe across the screen. */
	private static void swipe(Activity a, float fromX, float toX) {
		// A right-to-left or left-to-right gesture at y = 400 with one midpoint move, 40 ms long,
		// dispatched to the whole activity rather than to one view.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	/**
	 * With one id only "recordid" is set; with more, the whole array goes in "records" with
	 * "position" 0. For details(second, first): recordid = second, records = {second, first}, so
	 * the counter reads "1/2".
	 */
	private Intent details(long... ids) {
		Intent i = new Intent(app, RecordInfoActivity.class).putExtra("recordid", ids[0]);
		return ids.length == 1 ? i : i.putExtra("records", ids).putExtra("position", 0);
	}

	@Test
	public void detailsMoveBetweenRecordsAndDeleteFromTheMenu() throws Exception {
		String email = newUser();
		logIn(email);
		long first = addRecord("第一条", 1, false);
		long second = addRecord("第二条", 1, false);
		// From the Today row, as the user opens it.
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		// Waits for both records; the feed loads asynchronously from the server.
		waitFor(() -> today.adapter.getCount() == 2);
		ListView list = today.listBaby;
		// List row 1 is the first feed item after the header; the feed is newest first, so this
		// row is the record added second.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		RecordInfoActivity info = (RecordInfoActivity) launch(nextStarted(1000));
		waitFor(() -> text(info, R.id.tvTitle).equals("第二条"));

		// With the ids of a grid (Hot/New), a swipe moves to the next or previous record.
		RecordInfoActivity moving = (RecordInfoActivity) launch(details(second, first));
		waitFor(() -> text(moving, R.id.tvTitle).equals("第二条"));
		assertEquals("1/2", text(moving, R.id.tvNum));
		// Swiping from x = 400 to 100 moves to the next id in the array, so the title and the
		// counter "2/2" change.
		swipe(moving, 400, 100);
		waitFor(() -> text(moving, R.id.tvTitle).equals("第一条"));
		assertEquals("2/2", text(moving, R.id.tvNum));
		swipe(moving, 400, 100);
		// Swiping past the last id shows an alert and keeps the current record.
		assertEquals("已经是最后一张图片了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The opposite swipe goes back to the previous id.
		swipe(moving, 100, 400);
		waitFor(() -> text(moving, R.id.tvTitle).equals("第二条"));

		// Deleting from the "more" menu closes the details and asks the caller to reload.
		moving.findViewById(R.id.btnMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
		// Deletion runs a server request, so the test waits for the screen to finish.
		waitFor(moving::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(moving).getResultCode());
		assertTrue(shadowOf(moving).getResultIntent().getBooleanExtra("fresh", false));
		// The server runs on another thread, so its store is read while holding the store's lock.
		synchronized (server.store) {
			assertEquals(null, server.store.record(second));
		}
		// A deleted record says so and closes.
		RecordInfoActivity gone = (RecordInfoActivity) launch(details(second));
		waitFor(gone::isFinishing);
		assertEquals(app.getString(R.string.deleteinfo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeThenSeeLikersAndFollowThem() throws Exception {
		String owner = newUser();
		logIn(owner);
		// The user id is read from the saved user right after that user logs in.
		int ownerId = vipId();
		long id = addRecord("like me", 1, false);
		// A follower likes it from the Today feed.
		String fan = newUser();
		logIn(fan);
		int fanId = vipId();
		String fanName = SPM.getUser(app, "spm_user").getNickName();
		// The fan follows the owner so that the owner's record shows in the fan's feed, which the
		// wait below counts as one item.
		follow(ownerId);
		TodayActivity today = (TodayActivity) launch(todayTab(fan));
		waitFor(() -> today.adapter.getCount() == 1);
		ListView list = today.listBaby;
		// Row 1 of the list is the first feed item after the header.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnCommend).performClick();
		// The like goes through the server; the adapter's item changes only when the reply
		// arrives.
		waitFor(() -> today.adapter.getItem(0).getMyCommendStatus() == 1);
		assertEquals(1, today.adapter.getItem(0).getCommend());
		// The row's liker line then holds just the fan's nickname.
		assertEquals(fanName, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvCommendList)).getText().toString());
		// A private user likes it too.
		String shy = newUser();
		logIn(shy);
		int shyId = vipId();
		// Both calls are sent directly through the BLLs, and each reply must contain resultcode 1.
		assertTrue(reply(h -> SettingBll.getInstance().SavePrivate(app, h, 1, 1)).contains("\"resultcode\":1"));
		assertTrue(reply(h -> TodayBLL.getInstance().CommentBabyRecord(app, id, h, 1, 0)).contains("\"resultcode\":1"));

		// The owner likes it in the details, then opens the likers.
		logIn(owner);
		RecordInfoActivity info = (RecordInfoActivity) launch(details(id));
		waitFor(() -> text(info, R.id.tvCommendList).length() > 0);
		info.findViewById(R.id.btnCommend).performClick();
		// The owner's name is expected first, followed by a comma, so the newest like is listed at
		// the head of the line.
		waitFor(() -> text(info, R.id.tvCommendList).startsWith(SPM.getUser(app, "spm_user").getNickName() + ","));
		synchronized (server.store) {
			// Three entries for this record with that attach type: the fan's, the private user's
			// and the owner's.
			assertEquals(3, server.store.comments.stream().filter(c -> c.target == id && c.attachType == 5).count());
		}
		info.findViewById(R.id.imgCommend).performClick();
		Intent likersIntent = nextStarted(1000);
		assertEquals(CommendList.class.getName(), likersIntent.getComponent().getClassName());
		CommendList likers = (CommendList) launch(likersIntent);
		ListView rows = (ListView) likers.findViewById(R.id.listCommend);
		// The likers list loads asynchronously and should show all three likers.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Newest first: owner (own row: no button), shy (private), fan (public).
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnStatus).getVisibility());
		// Row 2 is the fan: one click follows, and the wait checks both the server and the row's
		// attention flag.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.btnStatus).performClick();
		waitFor(() -> { synchronized (server.store) { return server.store.follows(ownerId, fanId); } });
		waitFor(() -> ((CommendModel) rows.getAdapter().getItem(2)).getIsMyAttention() == 1);
		// A second click on the same row unfollows.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.btnStatus).performClick();
		waitFor(() -> ((CommendModel) rows.getAdapter().getItem(2)).getIsMyAttention() == 0);
		synchronized (server.store) {
			assertTrue(!server.store.follows(ownerId, fanId));
		}
		// A private user gets a follow request.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnStatus).performClick();
		// For the private user, the click leaves a message from owner to that user with type 0,
		// instead of a follow.
		waitFor(() -> app.getString(R.string.add_attention).equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			assertTrue(server.store.messages.stream().anyMatch(m -> m.from == ownerId && m.to == shyId && m.type == 0));
		}
		// Clicking again while that request is pending gives the apply_tip toast instead.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnStatus).performClick();
		waitFor(() -> app.getString(R.string.apply_tip).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void playAudioAndVideo() throws Exception {
		String email = newUser();
		logIn(email);
		// The third argument adds a sound file; type 2 below uploads an .mp4 as the record file.
		long withSound = addRecord("听", 1, true);
		long video = addRecord("看", 2, false);
		RecordInfoActivity info = (RecordInfoActivity) launch(details(withSound));
		waitFor(() -> info.tvSound.getVisibility() == View.VISIBLE);
		info.tvSound.performClick();
		Intent audio = nextStarted(1000);
		assertEquals(BabyAudio.class.getName(), audio.getComponent().getClassName());
		String soundUrl = audio.getStringExtra("recordurl");
		synchronized (server.store) {
			// The player gets the full server URL of the stored sound.
			assertEquals(server.url(server.store.record(withSound).sound), soundUrl);
		}
		// Registers a 3000 ms clip for that URL so the shadow player can prepare it; the 3100 ms
		// idle below runs past its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(soundUrl)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Built through a controller and not launch, so the test can destroy it at the end of each
		// round.
		ActivityController<BabyAudio> player = Robolectric.buildActivity(BabyAudio.class, audio).setup();
		Button start = (Button) player.get().findViewById(R.id.btnStart);
		assertEquals(View.GONE, player.get().findViewById(R.id.tvLoader).getVisibility());
		start.performClick();
		// After the first click the button's background is baby_audio_start, after the second
		// baby_audio_pause.
		assertEquals(R.drawable.baby_audio_start, shadowOf(start.getBackground()).getCreatedFromResId());
		start.performClick();
		assertEquals(R.drawable.baby_audio_pause, shadowOf(start.getBackground()).getCreatedFromResId());
		// Stop, the title's back button and the end of the sound each close the player and release it.
		for (int exit = 0; exit < 3; exit++) {
			if (exit > 0)
				player = Robolectric.buildActivity(BabyAudio.class, audio).setup();
			// The private player is taken before the exit so its state can still be read after
			// release.
			MediaPlayer mp = ReflectionHelpers.getField(player.get(), "mediaPlayer");
			if (exit == 0)
				player.get().findViewById(R.id.btnStop).performClick();
			else if (exit == 1)
				player.get().findViewById(R.id.btnBack).performClick();
			else
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertTrue(player.get().isFinishing());
			// State END means release() was called on the player.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
			player.destroy();
		}

		RecordInfoActivity info2 = (RecordInfoActivity) launch(details(video));
		waitFor(() -> info2.tvVideo.getVisibility() == View.VISIBLE);
		// A video record without sound shows the video link and hides the sound one.
		assertEquals(View.GONE, info2.tvSound.getVisibility());
		info2.tvVideo.performClick();
		Intent play = nextStarted(1000);
		assertEquals(BabyDetail.class.getName(), play.getComponent().getClassName());
		BabyDetail detail = (BabyDetail) launch(play);
		VideoView vv = (VideoView) detail.findViewById(R.id.vv);
		synchronized (server.store) {
			// The VideoView gets the server URL of the stored video file and is already playing.
			assertEquals(server.url(server.store.record(video).file), shadowOf(vv).getVideoPath());
		}
		assertTrue(vv.isPlaying());
	}

	@Test
	public void loggedOutDetailsAskToLogIn() throws Exception {
		String email = newUser();
		logIn(email);
		// The title with #tag# is later checked as shown text in the logged-out screen.
		long id = addRecord("#tag# 公开", 1, false);
		SPM.setUser(app, "spm_user"); // logged out, as the settings screen does
		Activity info = launch(new Intent(app, RecordInfoActivity_NoLogin.class).putExtra("recordid", id));
		waitFor(() -> text(info, R.id.tvTitle).equals("#tag# 公开"));
		// Each of the four actions must give the login toast; reset() clears earlier toasts so
		// each check sees only its own click's toast.
		for (int button : new int[] { R.id.btnCommend, R.id.btnComment, R.id.btnMore, R.id.tvCommend }) {
			ShadowToast.reset();
			info.findViewById(button).performClick();
			assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		}
		// The creator's avatar still works when logged out and opens the logged-out profile.
		info.findViewById(R.id.imgCreaterPic).performClick();
		assertEquals(ProFileActivity_NoLogin.class.getName(), nextStarted(1000).getComponent().getClassName());
	}
}
