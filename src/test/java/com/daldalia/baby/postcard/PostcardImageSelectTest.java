/*
 * Tests choosing the postcard front's photo: from the device album, from the user's own records
 * downloaded from the stub server, with no storage, and with the camera or crop given up. The
 * album comes from a provider registered under the "media" authority. front() mounts storage, logs
 * in and opens the front screen for template 1. crop() plays the crop screen by writing a JPEG to
 * the requested output and answering OK. small() returns the last view in the background layout,
 * whose tag holds the placed photo's path; results between screens are delivered by hand.
 */
package com.daldalia.baby.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The photo of the front picked from the device's album or from the user's own records, then cropped. */
public class PostcardImageSelectTest extends PostcardTestBase {

	/** The device's media store, as the host gives it: three pictures in two folders. */
	public static class MediaStoreOfTheHost extends ContentProvider {
		/**
		 * Each row is an id and a folder name. Two rows fall in Camera and one in Download, so the
		 * album lists two folders, with Camera holding two pictures.
		 */
		static final Object[][] ROWS = { { 11, "Camera" }, { 12, "Camera" }, { 21, "Download" } };

		static File file(Object id) {
			// Id 12 maps to DCIM/12.jpg under external storage.
			return new File(Environment.getExternalStorageDirectory(), "DCIM/" + id + ".jpg");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores projection, selection and order, and always returns all three rows with the
			// _id, _data and bucket_display_name columns.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
			for (Object[] r : ROWS)
				c.addRow(new Object[] { r[0], file(r[0]).getPath(), r[1] });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the file named by the URI's last segment, read-only; a URI ending in 12 opens
			// DCIM/12.jpg.
			return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The front of template 1 (photo slot 1480x1000), started as the template list starts it. */
	PostCardFrontActivity front() throws Exception {
		// Storage is mounted before launch; the test that needs it missing removes it after this
		// returns.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(newUser());
		PostCardFrontActivity front = (PostCardFrontActivity) launch(new Intent(app, PostCardFrontActivity.class)
				.putExtra("templateid", 1).putExtra("imgurl", server.url(server.store.templates.get(0).img)));
		waitFor(() -> shown(front, R.id.btnRegister));
		return front;
	}

	/** The crop screen writes its crop and answers OK. */
	static File crop(Activity from, int width) throws Exception {
		Intent crop = shadowOf(from).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(width, crop.getIntExtra("outputX", 0));
		// A real JPEG is written to the requested output path, so the caller finds a file there
		// before OK is delivered.
		File out = new File(crop.<Uri>getParcelableExtra("output").getPath());
		jpeg(out);
		shadowOf(from).receiveResult(crop, Activity.RESULT_OK, null);
		return out;
	}

	static ImageView small(PostCardFrontActivity front) {
		LinearLayout layoutBg = front.findViewById(R.id.layoutBg);
		// The placed photo is the last child of layoutBg.
		return (ImageView) layoutBg.getChildAt(layoutBg.getChildCount() - 1);
	}

	@Test
	public void albumPictureIsPickedByFolderCroppedAndPlacedOnTheFront() throws Exception {
		// Registers the album provider and writes a JPEG for each of its rows.
		Robolectric.setupContentProvider(MediaStoreOfTheHost.class, "media");
		for (Object[] r : MediaStoreOfTheHost.ROWS)
			jpeg(MediaStoreOfTheHost.file(r[0]));
		PostCardFrontActivity front = front();
		front.findViewById(R.id.imgImage).performClick();
		Intent[] asked = new Intent[1];
		PostCard_ImageSelectActivity select = (PostCard_ImageSelectActivity) launchForResult(front, asked);
		assertEquals(1, asked[0].getIntExtra("imgUrl", 0));
		// The album was asked for with imgUrl 1, and the own-records scroll view stays hidden.
		assertFalse(shown(select, R.id.sv));
		GridView grid = select.findViewById(R.id.sdImageGrid);
		assertEquals(2, grid.getAdapter().getCount());
		// The folder order is not assumed; the Camera entry's index is found first.
		int camera = ((com.daldalia.baby.postcard.MyFile) grid.getAdapter().getItem(0)).getTitle().equals("Camera") ? 0 : 1;
		TextView folder = grid.getAdapter().getView(camera, null, grid).findViewById(R.id.tvName);
		assertEquals("Camera(2张)", folder.getText().toString());

		// Into the folder and back out, then into it again and pick its second picture.
		tap(grid, camera);
		// Opening the folder shows its two pictures. Back returns to the folder list without
		// finishing the screen.
		assertEquals(2, grid.getAdapter().getCount());
		select.findViewById(R.id.btnBack).performClick();
		assertFalse(select.isFinishing());
		tap(grid, camera);
		tap(grid, 1);
		// The crop width 1480 matches the template's photo slot.
		File cropped = crop(select, 1480);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(front).receiveResult(asked[0], Activity.RESULT_OK, null);
		assertEquals(cropped.getPath(), small(front).getTag());
		// The album's own file survives the crop, unlike the downloaded record in the next test.
		assertTrue(MediaStoreOfTheHost.file(12).exists());
	}

	@Test
	public void ownRecordIsDownloadedCroppedAndTheDownloadDeleted() throws Exception {
		PostCardFrontActivity front = front();
		// Gives external storage 100000 total, free and available blocks, so any free-space query
		// there gets a non-zero answer.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Map<String, String> p = new HashMap<>();
		p.put("recordtype", "1");
		p.put("babycode", SPM.getUser(app, "spm_user").getBabyCode());
		Map<String, File> f = new HashMap<>();
		File photo = new File(app.getCacheDir(), "record.jpg");
		jpeg(photo);
		f.put("record", photo);
		// Adds one type-1 record with a photo for the user's baby code; call(...) passes the
		// handler that receives the answer.
		call(h -> AddRecordBll.getInstance().addRecord(app, h, 1, p, f));

		front.findViewById(R.id.imgMibaby).performClick();
		Intent[] asked = new Intent[1];
		PostCard_ImageSelectActivity select = (PostCard_ImageSelectActivity) launchForResult(front, asked);
		MyGridView grid = select.findViewById(R.id.myImageGrid);
		assertTrue(shown(select, R.id.sv));
		waitFor(() -> grid.getAdapter().getCount() == 1);
		tap(grid, 0);
		// Tapping the record downloads it. Its path is kept under Pref_key_Postcard_Small_DEL, and
		// the download is deleted once the crop is answered.
		waitFor(() -> "文件下载完成,保存到/baby_file/文件夹下".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		File download = new File(SPM.getString(app, "Pref_Postcard", "Pref_key_Postcard_Small_DEL"));
		assertTrue(download.exists());
		File cropped = crop(select, 1480);
		assertFalse(download.exists());
		shadowOf(front).receiveResult(asked[0], shadowOf(select).getResultCode(), null);
		assertEquals(cropped.getPath(), small(front).getTag());
	}

	@Test
	public void withoutStorageTheAlbumSaysSoAndCloses() throws Exception {
		PostCardFrontActivity front = front();
		// Storage is removed only after the front screen is open, so the album screen toasts and
		// finishes on its own.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		front.findViewById(R.id.imgImage).performClick();
		PostCard_ImageSelectActivity select = (PostCard_ImageSelectActivity) launchForResult(front, new Intent[1]);
		waitFor(select::isFinishing);
		assertEquals("没有存储卡", ShadowToast.getTextOfLatestToast());
	}

	/** A camera shot, a crop or an album crop given up leaves no photo path behind: "next" still asks for a photo. */
	@Test
	public void cancelledShotOrCropLeavesNoPhotoSoNextStillAsksForOne() throws Exception {
		Robolectric.setupContentProvider(MediaStoreOfTheHost.class, "media");
		jpeg(MediaStoreOfTheHost.file(11));
		PostCardFrontActivity front = front();
		Runnable nextAsksForAPhoto = () -> {
			// Toasts are reset so the check reads this click's toast, and no next screen may
			// start.
			ShadowToast.reset();
			front.findViewById(R.id.btnRegister).performClick();
			assertEquals("您还没有设置图片", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(front).getNextStartedActivity());
		};

		front.findViewById(R.id.imgCamera).performClick();
		// First case: the camera shot itself is cancelled.
		shadowOf(front).receiveResult(shadowOf(front).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		nextAsksForAPhoto.run();

		// Second case: the camera returns a real file, but the crop it starts is cancelled.
		front.findViewById(R.id.imgCamera).performClick();
		Intent camera = shadowOf(front).getNextStartedActivity();
		jpeg(new File(camera.<Uri>getParcelableExtra("output").getPath()));
		shadowOf(front).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(front).receiveResult(shadowOf(front).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		nextAsksForAPhoto.run();

		front.findViewById(R.id.imgImage).performClick();
		Intent[] asked = new Intent[1];
		PostCard_ImageSelectActivity select = (PostCard_ImageSelectActivity) launchForResult(front, asked);
		GridView grid = select.findViewById(R.id.sdImageGrid);
		// Third case: open the first folder, tap its first picture and cancel the crop. The first
		// back returns to the folder list and the second closes the screen, whose result reaches
		// the front.
		tap(grid, 0);
		tap(grid, 0);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		select.findViewById(R.id.btnBack).performClick();
		select.findViewById(R.id.btnBack).performClick();
		shadowOf(front).receiveResult(asked[0], shadowOf(select).getResultCode(), null);
		nextAsksForAPhoto.run();
	}
}
