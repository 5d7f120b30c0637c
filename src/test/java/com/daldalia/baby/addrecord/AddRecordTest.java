/*
 * Drives the app's add-a-record flows against the stub server that AppTestBase starts: picking or
 * shooting a photo, recording a video, the filter and frame editor, writing the text with a tag, a
 * sound and sharing, the local upload queue that UpFileService drains, and browsing by tag. Each
 * test logs a fresh user in through tabs() and plays the host's part itself. It launches the
 * activities the app asks for, hands their results back with receiveResult, and creates the
 * services by hand with Robolectric.buildService. Server state is read from server.store under its
 * lock, and waitFor turns the main looper until replies from background threads have landed.
 */
package com.daldalia.baby.addrecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.addrecord.model.AddRecordModel;
import com.daldalia.baby.addrecord.service.AddRecordService;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.addrecord.views.AddRecordActivity;
import com.daldalia.baby.addrecord.views.AddRecordContentActivity;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.SPM;
import com.daldalia.baby.addrecord.views.LvJing_ImageEditActivity;
import com.daldalia.baby.addrecord.views.TagActivity;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.views.AddLandContentActivity;
import com.daldalia.baby.fairlyland.views.LandContentMoreListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Native graphics make bitmaps decode, compress and report real pixel values, which the colour
 * checks below rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddRecordTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// Each test runs with external storage mounted, where the photos under baby_file are
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private TabHome tabs() throws Exception {
		// Drains activity intents left over from earlier steps, so the next nextStarted call sees
		// only what this test causes.
		while (nextStarted(0) != null)
			;
		String email = newUser();
		// Logs in twice and launches the screen the second login goes on to; the test casts that
		// screen to TabHome.
		logIn(email);
		return (TabHome) launch(logIn(email));
	}

	/** The next service of that class the app asked the host to start. */
	private Intent nextService(Class<?> type) {
		Intent next;
		// Skips, and so consumes, started services of other classes; returns null once none of the
		// asked class is left.
		while ((next = shadowOf(app).getNextStartedService()) != null && !next.getComponent().getClassName().equals(type.getName()))
			;
		return next;
	}

	/** A 4x4 PNG picture, four coloured quarters, written where the host's app would write it. */
	private static File picture(File file) throws Exception {
		// Quarters by position: (0,0) red, (0,3) green, (3,0) blue, (3,3) grey.
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				b.setPixel(x, y, x < 2 ? (y < 2 ? Color.RED : Color.GREEN) : (y < 2 ? Color.BLUE : Color.GRAY));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Always written as PNG, whatever extension the file name has; the callers' ".jpg"
			// names do not change the content.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void pickAPhotoFromTheGalleryOrTheCamera() throws Exception {
		TabHome tabs = tabs();
		// The add button opens the picture picker rather than the writing screen.
		tabs.findViewById(R.id.btnAddRecord).performClick();
		Intent next = nextStarted(1000);
		assertEquals(ImageSelectActivity.class.getName(), next.getComponent().getClassName());
		Activity select = launch(next);
		select.findViewById(R.id.btnImage).performClick();
		Intent get = nextStarted(1000);
		File gallery = picture(new File(app.getFilesDir(), "gallery.png"));
		// The gallery's answer carries the chosen file's Uri as its data.
		shadowOf(select).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		Intent crop = nextStarted(1000);
		// The crop request reads the picked file and names its output in EXTRA_OUTPUT; the test
		// writes that output itself, as a crop app would.
		assertEquals(Uri.fromFile(gallery), crop.getData());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Intent edit = nextStarted(1000);
		assertEquals(LvJing_ImageEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(out.getPath(), edit.getStringExtra("imgpath"));
		// recordtype 1 marks a photo record; a video record carries 2.
		assertEquals(1, edit.getIntExtra("recordtype", 0));
		assertTrue(select.isFinishing());

		// The camera writes where it is told; after the crop the uncropped original is deleted.
		select = launch(new Intent(app, ImageSelectActivity.class));
		select.findViewById(R.id.btnPicture).performClick();
		Intent capture = nextStarted(1000);
		// The camera request names the file to write in EXTRA_OUTPUT, and the test writes the
		// picture there.
		File shot = picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Thread.sleep(1100); // the person takes the photo: the crop's file gets the next second's name
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
		crop = nextStarted(1000);
		assertEquals(Uri.fromFile(shot), crop.getData());
		out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent());
		edit = nextStarted(1000);
		assertEquals(out.getPath(), edit.getStringExtra("imgpath"));
		// The uncropped shot is gone once the crop has been accepted.
		assertFalse(shot.exists());

		// Cancelling the camera ends the picker.
		select = launch(new Intent(app, ImageSelectActivity.class));
		select.findViewById(R.id.btnPicture).performClick();
		shadowOf(select).receiveResult(nextStarted(1000), Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
		// After the cancel no further screen is started.
		assertNull(nextStarted(0));
	}

	@Test
	public void recordAVideo() throws Exception {
		Activity select = launch(new Intent(app, ImageSelectActivity.class));
		select.findViewById(R.id.btnVideo).performClick();
		Intent video = nextStarted(1000);
		Activity camera = launch(video);
		TextView tv = camera.findViewById(R.id.tv);
		// The camera screen's text before recording starts.
		assertEquals("点击按钮，进行摄像", tv.getText().toString());
		Button start = camera.findViewById(R.id.btnStart);
		start.performClick();
		// The button is disabled once recording has started.
		assertFalse(start.isEnabled());
		waitFor(start::isEnabled); // after 3 s
		assertTrue(tv.getText().toString().startsWith("录制时长："));
		start.performClick();
		assertTrue(camera.isFinishing());
		Intent result = shadowOf(camera).getResultIntent();
		String path = result.getStringExtra("path");
		// The video file exists and sits under baby_file with the baby_video_ prefix.
		assertTrue(path, new File(path).exists() && path.contains("/baby_file/baby_video_"));
		// Handing the camera's result back to the picker leads to the writing screen with the
		// video path and recordtype 2.
		shadowOf(select).receiveResult(video, shadowOf(camera).getResultCode(), result);
		Intent write = nextStarted(1000);
		assertEquals(AddRecordActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(path, write.getStringExtra("imgpath"));
		assertEquals(2, write.getIntExtra("recordtype", 0));
	}

	private static Bitmap shown(Activity editor) {
		// The editor's preview image, as the bitmap inside its BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img)).getDrawable()).getBitmap();
	}

	/** Taps the filter strip's item whose thumbnail is the given drawable. */
	private static void tapFilter(LvJing_ImageEditActivity editor, int thumbnail) {
		Gallery strip = editor.findViewById(R.id.galleryLv);
		// Finds the strip position whose filterID equals the thumbnail drawable and clicks it; if
		// none matches, nothing is clicked.
		for (int i = 0; i < editor.filterAdapter.filterArray.size(); i++)
			if (editor.filterAdapter.filterArray.get(i).filterID == thumbnail)
				strip.performItemClick(null, i, i);
	}

	private static void assertRgb(int r, int g, int b, int pixel) {
		String found = Color.red(pixel) + "," + Color.green(pixel) + "," + Color.blue(pixel);
		// Allows 2 either way per channel for rounding and needs full opacity; the failure message
		// shows the r,g,b found.
		assertTrue(found, Math.abs(Color.red(pixel) - r) <= 2 && Math.abs(Color.green(pixel) - g) <= 2
				&& Math.abs(Color.blue(pixel) - b) <= 2 && Color.alpha(pixel) == 255);
	}

	@Test
	public void editThePhotoWithFiltersFramesAndRotation() throws Exception {
		// 48x24: the left half mid grey, the right half white.
		Bitmap source = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.WHITE);
		for (int x = 0; x < 24; x++)
			for (int y = 0; y < 24; y++)
				source.setPixel(x, y, Color.rgb(128, 128, 128));
		// The file is named .jpg but holds PNG data from the compress call below.
		File file = new File(Environment.getExternalStorageDirectory(), "baby_file/crop.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		LvJing_ImageEditActivity editor = (LvJing_ImageEditActivity) launch(new Intent(app, LvJing_ImageEditActivity.class)
				.putExtra("imgpath", file.getPath()).putExtra("recordtype", 1));
		assertEquals("图片美化", ((TextView) editor.findViewById(R.id.tvTitleLayout)).getText().toString());
		// (12,12) lies in the grey half, (36,12) in the white half.
		assertRgb(128, 128, 128, shown(editor).getPixel(12, 12));

		// Two filters tapped in a row, a scene and the colour tone: the last one shows, tinting the
		// mid tones towards sky blue and keeping white white, and each result is kept for its own
		// filter, so the scene shows again at once.
		tapFilter(editor, R.drawable.filter_9);
		tapFilter(editor, R.drawable.filter_1);
		// The filtered picture appears later, so the test waits for the grey pixel to turn blue
		// before checking exact values.
		waitFor(() -> Color.blue(shown(editor).getPixel(12, 12)) > 200);
		assertRgb(58, 158, 223, shown(editor).getPixel(12, 12));
		assertRgb(255, 255, 255, shown(editor).getPixel(36, 12));
		tapFilter(editor, R.drawable.filter_9);
		// No waiting here: the scene's result was kept and shows at once.
		assertRgb(172, 113, 86, shown(editor).getPixel(12, 12)); // warm
		// The other scenes colour the grey through their gradient, half and half with the picture.
		tapFilter(editor, R.drawable.filter_10);
		// Waits until the cool scene's blue passes its red in the grey half.
		waitFor(() -> Color.blue(shown(editor).getPixel(12, 12)) > Color.red(shown(editor).getPixel(12, 12)));
		assertRgb(85, 135, 148, shown(editor).getPixel(12, 12)); // cool
		tapFilter(editor, R.drawable.filter_11);
		// Waits for the old-photo tone's green of 126 before checking the other channels.
		waitFor(() -> Color.green(shown(editor).getPixel(12, 12)) == 126);
		assertRgb(147, 126, 104, shown(editor).getPixel(12, 12)); // old photo

		// The original again, then a frame drawn over it: the border in the frame's colour, the
		// inside untouched; a see-through frame mixes half of its colour in.
		tapFilter(editor, R.drawable.filter_0);
		// The original filter shows the untouched grey again.
		assertRgb(128, 128, 128, shown(editor).getPixel(12, 12));
		tapFilter(editor, R.drawable.frame_0);
		// (0,0) lies on the frame's border, which takes the frame's colour.
		assertRgb(0xe5, 0x67, 0xe0, shown(editor).getPixel(0, 0));
		assertRgb(128, 128, 128, shown(editor).getPixel(12, 12));
		tapFilter(editor, R.drawable.frame_2);
		// The see-through frame gives each channel the midpoint of the frame's colour and white,
		// e.g. red (169 + 255) / 2 = 212.
		assertRgb((0xa9 + 255) / 2, (0x67 + 255) / 2, (0xe5 + 255) / 2, shown(editor).getPixel(47, 23));
		assertRgb(255, 255, 255, shown(editor).getPixel(36, 12));

		// Turning: a quarter turn clockwise, the framed picture now 24x48 with the grey half on top.
		tapFilter(editor, R.drawable.filter_0);
		editor.findViewById(R.id.btnRotate).performClick();
		Bitmap turned = shown(editor);
		// The 48x24 picture turned a quarter turn becomes 24x48.
		assertEquals(24, turned.getWidth());
		assertEquals(48, turned.getHeight());
		assertRgb(128, 128, 128, turned.getPixel(12, 12));
		// After a clockwise turn the grey left half is on top: (12,12) is grey and (12,36) is
		// white.
		assertRgb(255, 255, 255, turned.getPixel(12, 36));

		// Enter saves the turned picture as a new file, deletes the cropped one, and goes on to write the record.
		editor.findViewById(R.id.btnEnter).performClick();
		Intent write = nextStarted(1000);
		assertEquals(AddRecordActivity.class.getName(), write.getComponent().getClassName());
		String saved = write.getStringExtra("imgpath");
		// The cropped source file is deleted once the edited picture is saved.
		assertFalse(file.exists());
		Bitmap decoded;
		try (FileInputStream in = new FileInputStream(saved)) {
			decoded = BitmapFactory.decodeStream(in);
		}
		// The saved file decodes 24 wide, so the turned version is the one written.
		assertEquals(24, decoded.getWidth());
		assertEquals(1, write.getIntExtra("recordtype", 0));
	}

	private static boolean hasBackground(View view, int drawable) {
		// Comparing constant states tells which drawable resource the view currently has as its
		// background.
		return view.getBackground() != null
				&& view.getBackground().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
	}

	private static Store.Record serverRecord(String title) {
		// Holds the store's lock, as every read of server.store in these tests does.
		synchronized (server.store) {
			for (Store.Record r : server.store.records)
				if (r.title.equals(title))
					return r;
		}
		// Null when no record has that exact title.
		return null;
	}

	@Test
	public void writeTheRecordSaveItAndUploadIt() throws Exception {
		// Every sound reports a 3000 ms duration, so played recordings last 3 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		TabHome tabs = tabs();
		TodayActivity today = (TodayActivity) currentTab(tabs);
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "baby_file/photo.jpg"));
		AddRecordActivity write = (AddRecordActivity) launch(new Intent(app, AddRecordActivity.class)
				.putExtra("imgpath", photo.getPath()).putExtra("recordtype", 1));
		Button sina = write.findViewById(R.id.btnSina);
		// Waits until the sharing state has loaded; the default background means Sina is off.
		waitFor(() -> hasBackground(sina, R.drawable.addrecord_sina_default));

		// Sharing to Sina: not bound yet, so its sign-in first; then the server has it on, then off.
		sina.performClick();
		Intent signIn = nextStarted(1000);
		Activity oauth = launch(signIn);
		// The sign-in screen's form: the first child is the name field, the second the token
		// field, the third the button.
		ViewGroup form = (ViewGroup) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("sinaname");
		((EditText) form.getChildAt(1)).setText("tok");
		form.getChildAt(2).performClick();
		shadowOf(write).receiveResult(signIn, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		int vip = SPM.getUser(app, "spm_user").getVipId();
		waitFor(() -> hasBackground(sina, R.drawable.addrecord_sina_selected));
		synchronized (server.store) {
			assertEquals(1, (int) server.store.user(vip).platformState.get(1));
			// Platform 1 is marked on with state 1, and its token is stored with the key and the
			// secret both set to the typed token.
			assertEquals("token_key=tok&token_secret=tok", server.store.user(vip).platformToken.get(1));
		}
		sina.performClick();
		waitFor(() -> hasBackground(sina, R.drawable.addrecord_sina_default));
		synchronized (server.store) {
			// Clicking again turns Sina off on the server, state 2.
			assertEquals(2, (int) server.store.user(vip).platformState.get(1));
		}

		// A tag typed on the tag screen goes into the text.
		EditText text = write.findViewById(R.id.txtContent);
		String title = "bath time " + vip;
		text.append(title); // typed: the cursor at its end
		write.findViewById(R.id.layoutTag).performClick();
		Intent tagging = nextStarted(1000);
		Activity tags = launch(tagging);
		((EditText) tags.findViewById(R.id.txtContent)).setText("洗澡");
		tags.findViewById(R.id.btnEnter).performClick();
		shadowOf(write).receiveResult(tagging, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		// The picked tag is inserted at the cursor, between # marks, after the typed text.
		assertEquals(title + "#洗澡#", text.getText().toString());

		// A sound recorded on the audio screen.
		write.findViewById(R.id.layoutAudio).performClick();
		Intent recording = nextStarted(1000);
		Activity audio = launch(recording);
		audio.findViewById(R.id.btnAudio).performClick();
		TextView clock = audio.findViewById(R.id.tvTime1);
		// Waits until one second of sound has been recorded.
		waitFor(() -> clock.getText().toString().equals("00:01"));
		audio.findViewById(R.id.btnStop).performClick();
		String sound = shadowOf(audio).getResultIntent().getStringExtra("path");
		shadowOf(write).receiveResult(recording, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
		// The writing screen shows the recorded length.
		assertEquals("00:01", ((TextView) write.findViewById(R.id.tvAudio)).getText().toString());
		Files.write(new File(sound).toPath(), "AMR sound".getBytes()); // what the host's microphone gave

		// Private, then saved: into the local queue, the tabs brought up, the upload service started.
		write.findViewById(R.id.btnPrivate).performClick();
		write.findViewById(R.id.btnEnter).performClick();
		// Saving finishes the writing screen and brings the tabs back.
		assertTrue(write.isFinishing());
		assertEquals(TabHome.class.getName(), nextStarted(1000).getComponent().getClassName());
		List<AddRecordModel> queue = AddRecordBll.getInstance().getListDataBase(app, "");
		assertEquals(1, queue.size());
		assertEquals(title + "#洗澡#", queue.get(0).getTitle());
		assertEquals(1, queue.get(0).getShowState());
		assertEquals(sound, queue.get(0).getSound());
		// Saving only queues locally; nothing reaches the server yet.
		assertNull(serverRecord(title + "#洗澡#"));

		// The host runs the service: the feed shows the record at once, then the server has it
		// and the queue is empty.
		Intent upload = nextService(UpFileService.class);
		// Runs the upload with flags 0 and start id 1, as the host would start the service.
		Robolectric.buildService(UpFileService.class, upload).create().startCommand(0, 1);
		// Today's list shows the new record first and dated "刚刚" before the server has it.
		assertEquals("刚刚", today.adapter.list.get(0).getCreateDate());
		assertEquals(title + "#洗澡#", today.adapter.list.get(0).getTitle());
		waitFor(() -> AddRecordBll.getInstance().getListDataBase(app, "").isEmpty());
		Store.Record stored = serverRecord(title + "#洗澡#");
		assertEquals(1, stored.showstate);
		assertEquals(1, stored.hasSound);
		synchronized (server.store) {
			// The server holds the photo's bytes unchanged and the sound file's content.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store.files.get(stored.file));
			assertEquals("AMR sound", new String(server.store.files.get(stored.sound)));
		}

		// Refreshed, the feed has the record from the server.
		waitFor(() -> !today.isLoader);
		today.findViewById(R.id.btnFresh).performClick();
		// The refreshed list's first item carries the server's id for the record.
		waitFor(() -> !today.isLoader && today.adapter.list.get(0).getRecordID() == stored.id);
		assertEquals(title + "#洗澡#", today.adapter.list.get(0).getTitle());
	}

	/** Writes a photo record and saves it into the local queue. */
	private void save(String title) throws Exception {
		// A nanoTime file name keeps each saved photo distinct.
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "baby_file/" + System.nanoTime() + ".jpg"));
		Activity write = launch(new Intent(app, AddRecordActivity.class).putExtra("imgpath", photo.getPath()).putExtra("recordtype", 1));
		((EditText) write.findViewById(R.id.txtContent)).append(title);
		write.findViewById(R.id.btnEnter).performClick();
		assertTrue(write.isFinishing());
	}

	private static Button rowButton(ListView list, int row, int button) {
		// Idles the looper so the list has laid out its rows before one is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(row).findViewById(button);
	}

	@Test
	public void seeUploadAndDeleteThePendingUploads() throws Exception {
		TabHome tabs = tabs();
		int vip = SPM.getUser(app, "spm_user").getVipId();
		String[] titles = { "first " + vip, "second " + vip, "third " + vip };

		// Saved without a network: the upload says so and leaves the record queued.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		save(titles[0]);
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Without a network the upload only shows this toast and leaves the record queued.
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		save(titles[1]);
		save(titles[2]);

		// The next time Today opens it finds the queue and offers to send it.
		Activity next = currentTab(tabs);
		// Today asked for AddRecordService; the test creates it as the host would, after which the
		// queue prompt appears.
		Robolectric.buildService(AddRecordService.class, nextService(AddRecordService.class)).create();
		View prompt = next.findViewById(R.id.layoutUpFile2);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		prompt.performClick();
		UpAddRecordFileActivity pending = (UpAddRecordFileActivity) launch(nextStarted(1000));
		ListView list = pending.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(titles[0], ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// The land section is hidden because no land pictures are queued.
		assertEquals(View.GONE, pending.findViewById(R.id.layoutLand).getVisibility());

		// Delete the first, after asking.
		rowButton(list, 0, R.id.btnDelete).performClick();
		// Deleting asks first; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, AddRecordBll.getInstance().getListDataBase(app, "").size());
		assertEquals(2, list.getAdapter().getCount());

		// Upload one: the network is back.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected Wi-Fi network is set and broadcast before uploading.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		rowButton(list, 0, R.id.btnOk).performClick();
		assertEquals(TabHome.class.getName(), nextStarted(1000).getComponent().getClassName());
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		// The second record reaches the server and leaves the list with one row.
		waitFor(() -> serverRecord(titles[1]) != null && list.getAdapter().getCount() == 1);
		assertEquals(1, AddRecordBll.getInstance().getListDataBase(app, "").size());

		// Upload all.
		pending.findViewById(R.id.btnOkRecord).performClick();
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		waitFor(() -> serverRecord(titles[2]) != null && AddRecordBll.getInstance().getListDataBase(app, "").isEmpty());
		// The deleted first record never reaches the server.
		assertNull(serverRecord(titles[0]));

		// Nothing left.
		pending = (UpAddRecordFileActivity) launch(new Intent(app, UpAddRecordFileActivity.class));
		// The empty queue shows its no-data text.
		assertEquals("目前没有未上传记录", ((TextView) pending.findViewById(R.id.tvNoData)).getText().toString());
	}

	@Test
	public void aRecordSavedWhileTheServerDoesNotAnswerStaysQueued() throws Exception {
		currentTab(tabs());
		int port;
		// The port comes from a socket that is closed at once, so nothing listens there and
		// connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// Points the app at that unreachable address.
		app.getSharedPreferences(BabyApp.PREF_IP, 0).edit().putString(BabyApp.PREF_KEY_IP, "http://127.0.0.1:" + port + "/").commit();
		save("unanswered");
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		finishBackgroundWork(); // the upload's failure reaches its handler
		List<AddRecordModel> queue = AddRecordBll.getInstance().getListDataBase(app, "");
		assertEquals(1, queue.size());
		// The failed upload leaves the record in the queue with its title.
		assertEquals("unanswered", queue.get(0).getTitle());
	}

	/** Writes a photo record, saves it, and runs its upload as the host does, until the server has it. */
	private void post(String title) throws Exception {
		save(title);
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		// Waits until the server holds a record with that title.
		waitFor(() -> serverRecord(title) != null);
	}

	@Test
	public void pickATagFromTheServersLists() throws Exception {
		tabs();
		// The vip id makes the tag unique to this test's user.
		String tag = "tag" + SPM.getUser(app, "spm_user").getVipId();
		// Today is not open (as when the person has left the app): the upload still ends well.
		post("bath #" + tag + "#");
		waitFor(() -> AddRecordBll.getInstance().getListDataBase(app, "").isEmpty());
		Activity tags = launch(new Intent(app, AddRecordContentActivity.class));
		// Nothing typed nor picked.
		tags.findViewById(R.id.btnEnter).performClick();
		// Confirming with nothing typed or picked shows a toast and keeps the screen open.
		assertEquals("您还没有选择标签", ShadowToast.getTextOfLatestToast());
		assertFalse(tags.isFinishing());
		// The newest tags, then the most used ones.
		ListView newest = tags.findViewById(R.id.lvNew);
		waitFor(() -> newest.getAdapter().getCount() > 0);
		// The newest list starts with the tag just posted.
		assertEquals(tag, ((Map<?, ?>) newest.getAdapter().getItem(0)).get("tagname"));
		tags.findViewById(R.id.btnHot).performClick();
		ListView hot = tags.findViewById(R.id.lvHot);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		// Switching to the most-used list hides the newest one.
		assertEquals(View.GONE, newest.getVisibility());
		for (int i = 0; i < hot.getAdapter().getCount(); i++)
			if (((Map<?, ?>) hot.getAdapter().getItem(i)).get("tagname").equals(tag))
				hot.performItemClick(null, i, i);
		assertTrue(tags.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
		assertEquals(tag, shadowOf(tags).getResultIntent().getStringExtra("tagname"));
	}

	@Test
	public void browseTheRecordsUnderATag() throws Exception {
		tabs();
		String tag = "tag" + SPM.getUser(app, "spm_user").getVipId();
		post("theirs #" + tag + "#");
		// A second tabs() call logs in a new user, so the first record belongs to another user.
		tabs();
		post("mine #" + tag + "#");
		long mine = serverRecord("mine #" + tag + "#").id;

		TagActivity screen = (TagActivity) launch(new Intent(app, TagActivity.class).putExtra("tagname", tag));
		assertEquals(tag, ((TextView) screen.findViewById(R.id.tvTitleLayout)).getText().toString());
		GridView grid = screen.findViewById(R.id.gridContent);
		// The tag screen shows both users' records.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.tvLoader).getVisibility());
		// Only mine.
		screen.findViewById(R.id.btnMypic).performClick();
		// The mine button narrows the grid to the logged-in user's one record.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		Intent info = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), info.getComponent().getClassName());
		// Opening it passes that record's id to the record screen.
		assertEquals(mine, info.getLongExtra("recordid", 0));

		// Adding a record from here starts its text with the tag.
		screen.findViewById(R.id.btnAdd).performClick();
		assertEquals(ImageSelectActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "baby_file/tagged.jpg"));
		Activity write = launch(new Intent(app, AddRecordActivity.class).putExtra("imgpath", photo.getPath()).putExtra("recordtype", 1));
		// Adding from the tag screen leads to the picker, and the writing screen then starts its
		// text with the tag.
		assertEquals("#" + tag + "#", ((TextView) write.findViewById(R.id.txtContent)).getText().toString());
	}

	@Test
	public void soundsAreRefusedForVideosAndCanBeHeardAgainOrDeleted() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		tabs();
		// A video takes no sound; leaving deletes the video.
		File video = new File(Environment.getExternalStorageDirectory(), "baby_file/baby_video_1.mp4");
		video.getParentFile().mkdirs();
		// An empty file is enough; only its existence is checked.
		video.createNewFile();
		Activity write = launch(new Intent(app, AddRecordActivity.class).putExtra("imgpath", video.getPath()).putExtra("recordtype", 2));
		write.findViewById(R.id.layoutAudio).performClick();
		// A video record refuses a sound and says so in a toast.
		assertEquals("您已经录制视频，不能再录音了", ShadowToast.getTextOfLatestToast());
		write.findViewById(R.id.btnBack).performClick();
		assertTrue(write.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(write).getResultCode());
		// Backing out cancels and deletes the video file.
		assertFalse(video.exists());

		// A photo's sound, recorded, then opened again: heard, deleted, and none taken back.
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "baby_file/photo.jpg"));
		write = launch(new Intent(app, AddRecordActivity.class).putExtra("imgpath", photo.getPath()).putExtra("recordtype", 1));
		write.findViewById(R.id.layoutAudio).performClick();
		Intent recording = nextStarted(1000);
		Activity audio = launch(recording);
		audio.findViewById(R.id.btnAudio).performClick();
		audio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(audio.isFinishing()); // a volume key leaves the recording going
		audio.findViewById(R.id.btnStop).performClick();
		shadowOf(write).receiveResult(recording, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
		String sound = shadowOf(audio).getResultIntent().getStringExtra("path");

		write.findViewById(R.id.layoutAudio).performClick();
		recording = nextStarted(1000);
		// Opening the sound again passes its path as recordurl.
		assertEquals(sound, recording.getStringExtra("recordurl"));
		audio = launch(recording);
		// In playback the record button is hidden, and the length shows the 3 s duration.
		assertEquals(View.GONE, audio.findViewById(R.id.btnAudio).getVisibility());
		assertEquals("/00:03", ((TextView) audio.findViewById(R.id.tvTime2)).getText().toString());
		audio.findViewById(R.id.btnPlay).performClick();
		TextView clock = audio.findViewById(R.id.tvTime1);
		waitFor(() -> clock.getText().toString().equals("00:01"));
		audio.findViewById(R.id.btnDelete).performClick();
		assertEquals("您确定要删除该录音吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the delete removes the file and shows the record button again.
		assertFalse(new File(sound).exists());
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudio).getVisibility());
		audio.findViewById(R.id.btnBack).performClick();
		shadowOf(write).receiveResult(recording, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
		// Back on the writing screen the length reads 00:00, and the saved record has no sound.
		assertEquals("00:00", ((TextView) write.findViewById(R.id.tvAudio)).getText().toString());
		write.findViewById(R.id.btnEnter).performClick();
		AddRecordModel saved = AddRecordBll.getInstance().getListDataBase(app, "").get(0);
		assertEquals(0, saved.getHasSound());
		assertNull(saved.getSound());
	}

	@Test
	public void queuedLandPicturesSentAllAtOnceShowOnTheirLand() throws Exception {
		currentTab(tabs());
		Activity land = launch(new Intent(app, LandContentMoreListActivity.class).putExtra("title", "宝宝秀")
				.putExtra("fairyLandId", 1L).putExtra("fairyLandType", 1).putExtra("description", ""));
		// Waits until the land's list has loaded and its refresh button shows.
		waitFor(() -> land.findViewById(R.id.btnFresh).getVisibility() == View.VISIBLE);
		String title = "queued " + SPM.getUser(app, "spm_user").getVipId();
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "baby_file/land.jpg"));
		Activity add = launch(new Intent(app, AddLandContentActivity.class).putExtra("imgpath", photo.getPath())
				.putExtra("recordtype", 1).putExtra("landid", 1L));
		((EditText) add.findViewById(R.id.txtTitle)).setText(title);
		add.findViewById(R.id.btnEnter).performClick();
		nextService(UpFileService.class); // not run: the picture stays queued

		Activity pending = launch(new Intent(app, UpAddRecordFileActivity.class));
		// This button sends every queued land picture at once.
		pending.findViewById(R.id.btnOkLand).performClick();
		Robolectric.buildService(UpFileService.class, nextService(UpFileService.class)).create().startCommand(0, 1);
		GridView contents = land.findViewById(R.id.gridContent);
		// Waits until the land queue is empty and the land's first item carries the new title.
		waitFor(() -> FireLandBLL.getInstance().getListDataBase(app, "").isEmpty() && contents.getAdapter().getCount() > 0
				&& ((LandContentModel) contents.getAdapter().getItem(0)).getTitle().equals(title));
	}
}
