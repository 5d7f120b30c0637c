/*
 * Tests the Today feed tab, opened through the intent todayTab returns. Records made through the
 * app's BLLs show up as feed rows, and clicks are followed by reading the next started intent or
 * the latest dialog or toast. The tests cover opening a row, the empty-feed toast, paging of ten
 * with "more" and refresh, and the pending-upload banner. They also cover avatars opening profiles
 * and changing the header background through pick and crop. The last test covers the row menu,
 * which saves the picture for anyone, reports another user's record and deletes one's own.
 */
package com.daldalia.baby.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.service.AddRecordService;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.setting.views.Setting_ReportActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.SPM;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class TodayTest extends TodayTestBase {
	/** The feed row of that adapter position (the list's header is row 0). */
	private static View row(TodayActivity today, int position) {
		ListView list = today.listBaby;
		// Adds one for the list header, so feed item 0 is list row 1.
		return list.getAdapter().getView(position + 1, null, list);
	}

	@Test
	public void feedShowsMyRecordsAndOpensOne() throws Exception {
		String email = newUser();
		logIn(email);
		long id = addRecord("第一次 #散步#", 1, false);
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		waitFor(() -> today.adapter.getCount() == 1);
		View row = row(today, 0);
		assertEquals("第一次 #散步#", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(SPM.getUser(app, "spm_user").getNickName(), ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
		// The item click uses list position 1, the same row.
		today.listBaby.performItemClick(row, 1, 1);
		Intent next = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), next.getComponent().getClassName());
		// The details intent carries the id of the clicked record.
		assertEquals(id, next.getLongExtra("recordid", 0));
	}

	@Test
	public void refreshAndLoadMore() throws Exception {
		String email = newUser();
		logIn(email);
		// An empty feed says so.
		TodayActivity empty = (TodayActivity) launch(todayTab(email));
		// Waits until loading ends, then expects the empty-feed toast.
		waitFor(() -> !empty.isLoader);
		assertEquals(app.getString(R.string.today_desc), ShadowToast.getTextOfLatestToast());
		// With 11 records, the first page holds the ten newest (r10 down to r1), and "more" brings
		// r0 as item 10.
		for (int i = 0; i < 11; i++)
			addRecord("r" + i, 1, false);
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		waitFor(() -> today.adapter.getCount() == 10);
		ListView list = today.listBaby;
		// The "more" button sits in the last row of the list's adapter, after all feed rows.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btnMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> today.adapter.getCount() == 11);
		// Once the second page has loaded the 11th item, the button is hidden.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("r0", today.adapter.getItem(10).getTitle());
		addRecord("r11", 1, false);
		today.findViewById(R.id.btnFresh).performClick();
		// Refresh reloads only the first page, so the count drops back to 10 with the new r11 on
		// top and "more" visible again.
		waitFor(() -> !today.isLoader && today.adapter.getCount() == 10);
		assertEquals("r11", today.adapter.getItem(0).getTitle());
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void pendingUploadsBannerOpensTheUploadList() throws Exception {
		String email = newUser();
		// Logs in first, so the saved user's baby code below belongs to this new user.
		Intent tab = todayTab(email);
		AddRecordModel pending = new AddRecordModel();
		pending.setBabyCode(SPM.getUser(app, "spm_user").getBabyCode());
		pending.setRecord(file(".jpg", JPEG).getPath());
		pending.setTitle("待传");
		pending.setLatitude(0.0);
		pending.setLongitude(0.0);
		// The pending record goes into the app's local database before the tab opens, so the tab
		// finds something to upload.
		AddRecordBll.getInstance().addRecordDataBase(app, pending);
		TodayActivity today = (TodayActivity) launch(tab);
		// The tab starts the upload service, but Robolectric does not run started services, so the
		// test creates it and sends it a start command by hand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AddRecordService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AddRecordService.class, service).create().startCommand(0, 1);
		// The banner shows while pending uploads exist; clicking it opens the upload list.
		waitFor(() -> today.layoutUpFile2.getVisibility() == View.VISIBLE);
		today.layoutUpFile2.performClick();
		assertEquals(UpAddRecordFileActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void headerAvatarAndRowAvatarOpenProfiles() throws Exception {
		String email = newUser();
		logIn(email);
		addRecord("x", 1, false);
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		waitFor(() -> today.adapter.getCount() == 1);
		// The header avatar lives in the list's header view, so it is found through the list.
		today.listBaby.findViewById(R.id.imgHeader).performClick();
		Intent next = nextStarted(1000);
		assertEquals(ProFileActivity.class.getName(), next.getComponent().getClassName());
		// Both avatars open the profile of the logged-in user, as this user made the only record.
		assertEquals(vipId(), next.getIntExtra("vipid", 0));
		row(today, 0).findViewById(R.id.imgCreaterPic).performClick();
		next = nextStarted(1000);
		assertEquals(ProFileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(vipId(), next.getIntExtra("vipid", 0));
	}

	@Test
	public void changeHeaderBackground() throws Exception {
		String email = newUser();
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		today.listBaby.findViewById(R.id.imgBgHeader).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnDialogPic).performClick();
		// Picking a picture first starts an ACTION_GET_CONTENT request for a result; its reply
		// then leads to a crop request.
		Intent pick = shadowOf(today).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(today).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(today).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The crop result hands back a 320×320 bitmap in the "data" extra, which the screen
		// uploads.
		shadowOf(today).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Waits until the saved user holds a background URL; the upload reply sets it.
		waitFor(() -> !SPM.getUser(app, "spm_user").getBgimgurl().equals(""));
		synchronized (server.store) {
			String bg = server.store.user(vipId()).bg;
			assertNotNull(server.store.files.get(bg));
			// The server stored the file, and the app saved the server URL of that same file.
			assertEquals(server.url(bg), SPM.getUser(app, "spm_user").getBgimgurl());
		}
	}

	@Test
	public void moreMenuDeletesOwnRecordSavesAndReportsOthers() throws Exception {
		String owner = newUser();
		logIn(owner);
		int ownerId = vipId();
		long id = addRecord("mine", 1, false);
		TodayActivity today = (TodayActivity) launch(todayTab(owner));
		waitFor(() -> today.adapter.getCount() == 1);
		row(today, 0).findViewById(R.id.btnMore).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The owner's own menu hides "report".
		assertEquals(View.GONE, menu.findViewById(R.id.btnReport).getVisibility());
		// Save: the picture goes to <external>/baby_file/.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Marks storage as mounted and registers stats under that path string, trailing double
		// slash included, so a StatFs on it reports 1000 blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory() + "/baby_file//", 1000, 1000, 1000);
		menu.findViewById(R.id.btnSave).performClick();
		String name = today.adapter.getItem(0).getRecordUrl();
		File saved = new File(Environment.getExternalStorageDirectory() + "/baby_file/"
				+ name.substring(name.lastIndexOf('/') + 1) + "_460-460.jpg");
		waitFor(() -> "文件下载完成,保存到/baby_file/文件夹下".equals(ShadowToast.getTextOfLatestToast()));
		// The saved size equals the uploaded JPEG's size.
		assertEquals(JPEG.length, saved.length());

		// Another user who follows the owner sees the record with "report" instead of "delete".
		String other = newUser();
		logIn(other);
		// Following the owner puts the owner's record in this user's feed.
		follow(ownerId);
		TodayActivity others = (TodayActivity) launch(todayTab(other));
		waitFor(() -> others.adapter.getCount() == 1);
		row(others, 0).findViewById(R.id.btnMore).performClick();
		menu = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, menu.findViewById(R.id.btnDelete).getVisibility());
		menu.findViewById(R.id.btnReport).performClick();
		Intent report = nextStarted(1000);
		assertEquals(Setting_ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(id, report.getLongExtra("recordid", 0));
		// The report screen gets the record id and report type 1.
		assertEquals(1, report.getIntExtra("reporttype", 0));

		// The owner deletes it: gone from the server and from the feed.
		TodayActivity mine = (TodayActivity) launch(todayTab(owner));
		waitFor(() -> mine.adapter.getCount() == 1);
		row(mine, 0).findViewById(R.id.btnMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
		// After deleting, the feed reloads to no items, and the server no longer holds the record.
		waitFor(() -> !mine.isLoader && mine.adapter.getCount() == 0);
		synchronized (server.store) {
			assertEquals(null, server.store.record(id));
		}
	}
}
