/*
 * Drives the postcard flow through the app's screens under Robolectric: the home screen and its
 * three buttons, picking a template, taking and cropping a photo on the front screen, writing text
 * and choosing a recipient on the create screen, and the card the server then keeps. Each test
 * gets its user and screens from PostcardTestBase's home(), logIn and launch helpers, and checks
 * results in server.store under its lock. One test empties the store's activity list and puts it
 * back in a finally block, so later tests find the store as it was.
 */
package com.daldalia.baby.postcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The postcard home, a template, the front with a photo, the back and the new card. */
public class PostcardMakeTest extends PostcardTestBase {

	@Test
	public void homeShowsTheSampleAndActivityAndLeadsToTemplatesAndLists() throws Exception {
		// home() logs in a brand-new user, so the card count shown is "0"; waiting for a non-empty
		// tvNum means the screen's load has come back.
		PostCardActivity home = home();
		TextView tvNum = home.findViewById(R.id.tvNum);
		waitFor(() -> tvNum.getText().length() > 0);
		assertEquals("0", tvNum.getText().toString());
		// The image views hold the URL they were asked to load as their tag, compared here with
		// the server's full URL for the stored path.
		assertEquals(server.url(server.store.sampleCard), home.findViewById(R.id.imgScan).getTag());
		assertEquals(server.url(server.store.activities.get(0).img), home.findViewById(R.id.imgActivity).getTag());

		home.findViewById(R.id.btnAdd).performClick();
		// nextStarted is read right after each click, so each assertion checks the intent that one
		// click started.
		assertEquals(TemplateListActivity.class.getName(), nextStarted(0).getComponent().getClassName());
		home.findViewById(R.id.imgMail).performClick();
		// The mail icon and the scan image open the same list class, told apart only by the type
		// extra: 1 for the user's own cards, 2 for all cards.
		assertEquals(1, nextStarted(0).getIntExtra("type", 0));
		home.findViewById(R.id.imgScan).performClick();
		Intent all = nextStarted(0);
		assertEquals(MyPostcardListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(2, all.getIntExtra("type", 0));
	}

	@Test
	public void homeOpensWhileTheServerHasNoActivity() throws Exception {
		List<Store.Activity> kept;
		// Copied and cleared under the store's lock, the same lock every store read in these tests
		// takes.
		synchronized (server.store) {
			kept = new ArrayList<>(server.store.activities);
			server.store.activities.clear();
		}
		try {
			PostCardActivity home = home();
			TextView tvNum = home.findViewById(R.id.tvNum);
			waitFor(() -> tvNum.getText().length() > 0);
			// With no activity the image gets no tag, yet the screen still loads its count.
			assertNull(home.findViewById(R.id.imgActivity).getTag());
		} finally {
			// Restored in finally so that a failed assertion cannot leave the store without
			// activities for later tests.
			synchronized (server.store) {
				server.store.activities.addAll(kept);
			}
		}
	}

	@Test
	public void cardWithACameraPhotoCroppedToTheTemplateIsCreatedWithItsPicture() throws Exception {
		home().findViewById(R.id.btnAdd).performClick();
		// The recipient exists before the templates open, so the address list later holds exactly
		// this one row.
		int address = addAddress("奶奶");
		TemplateListActivity templates = (TemplateListActivity) launch(nextStarted(1000));
		ListView lvTemplate = templates.findViewById(R.id.lvTemplate);
		// Templates come from the server, so the list is read only once the adapter has rows.
		waitFor(() -> lvTemplate.getAdapter().getCount() > 0);
		View row = lvTemplate.getAdapter().getView(0, null, lvTemplate);
		assertEquals("宝宝相框", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tvUseNum)).getText().toString().startsWith("使用 "));
		// Row 0 is the template with id 1, the one with a photo slot, as the front intent's
		// templateid shows.
		tap(lvTemplate, 0);

		Intent toFront = nextStarted(1000);
		assertEquals(1, toFront.getIntExtra("templateid", 0));
		PostCardFrontActivity front = (PostCardFrontActivity) launch(toFront);
		waitFor(() -> shown(front, R.id.btnRegister));
		front.findViewById(R.id.btnRegister).performClick();
		// Registering before a photo is set is refused with a toast and starts nothing.
		assertEquals("您还没有设置图片", ShadowToast.getTextOfLatestToast());

		// The camera writes the shot where it is asked to, a moment later; then the crop screen
		// writes the crop at the template's size.
		front.findViewById(R.id.imgCamera).performClick();
		Intent camera = shadowOf(front).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told where to write through the output extra; the test writes a JPEG at
		// that path itself.
		File shot = new File(camera.<Uri>getParcelableExtra("output").getPath());
		jpeg(shot);
		// The pause keeps the write a moment after the capture request and before its result is
		// delivered.
		Thread.sleep(1000);
		shadowOf(front).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(front).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(shot), crop.getData());
		// Both sizes are read with a default of 0, so a crop request without them fails here.
		assertEquals(1480, crop.getIntExtra("outputX", 0));
		assertEquals(1000, crop.getIntExtra("outputY", 0));
		File cropped = new File(crop.<Uri>getParcelableExtra("output").getPath());
		jpeg(cropped);
		shadowOf(front).receiveResult(crop, Activity.RESULT_OK, null);
		// Once the crop returns, the raw camera shot has been deleted and only the cropped file
		// remains.
		assertFalse(shot.exists());
		LinearLayout layoutBg = front.findViewById(R.id.layoutBg);
		// The newest thumbnail is the last child of layoutBg; its tag is the cropped file's path
		// and it is 600 wide.
		ImageView small = (ImageView) layoutBg.getChildAt(layoutBg.getChildCount() - 1);
		assertEquals(cropped.getPath(), small.getTag());
		assertEquals(600, small.getLayoutParams().width);

		front.findViewById(R.id.btnRegister).performClick();
		PostCard_CreateActivty create = (PostCard_CreateActivty) launch(nextStarted(1000));
		create.findViewById(R.id.btnRegister).performClick();
		// Validation runs in order: empty content is reported first, then a missing recipient,
		// each with its own toast.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.txtContent)).setText("新年好");
		create.findViewById(R.id.btnRegister).performClick();
		assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.btnAddLink).performClick();
		Intent[] asked = new Intent[1];
		// launchForResult keeps the request intent in asked[0] so the result can be fed back to
		// create.
		PostCard_AddressActivity addresses = (PostCard_AddressActivity) launchForResult(create, asked);
		ListView lvAdd = addresses.findViewById(R.id.lvAdd);
		waitFor(() -> lvAdd.getAdapter().getCount() == 1);
		tap(lvAdd, 0);
		addresses.findViewById(R.id.btnRegister).performClick();
		Intent chosen = shadowOf(addresses).getResultIntent();
		assertEquals(String.valueOf(address), chosen.getStringExtra("pcaids"));
		// Robolectric does not route results between separately built activities, so the address
		// screen's code and data are handed to create by hand.
		shadowOf(create).receiveResult(asked[0], shadowOf(addresses).getResultCode(), chosen);

		create.findViewById(R.id.btnRegister).performClick();
		// The scan screen starts only after the server answers with the new card's id, which its
		// intent carries.
		Intent scan = nextStarted(10000);
		assertEquals(PostCardScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("奶奶", scan.getStringExtra("pcanames"));
		assertTrue(create.isFinishing());
		Store.Card card = card(scan.getIntExtra("cardid", 0));
		// model is the template chosen on the list, and payed is 0 because nothing has been paid
		// yet.
		assertEquals(1, card.model);
		assertEquals("新年好", card.content);
		assertEquals(String.valueOf(address), card.pcaids);
		assertEquals(0, card.payed);
		synchronized (server.store) {
			// The bytes stored under bigimg must equal the cropped file's bytes, so the crop is
			// uploaded unchanged.
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.store.files.get(card.bigimg));
		}
	}

	@Test
	public void templateWithoutPhotoSlotHidesThePhotoButtonsAndSendsNoPicture() throws Exception {
		logIn(newUser());
		int address = addAddress("爷爷");
		// The front screen is started directly with template 2 and its image URL, the same extras
		// the all-cards list sends.
		Intent intent = new Intent(app, PostCardFrontActivity.class).putExtra("templateid", 2).putExtra("imgurl",
				server.url(server.store.templates.get(1).img));
		PostCardFrontActivity front = (PostCardFrontActivity) launch(intent);
		waitFor(() -> shown(front, R.id.btnRegister));
		// Template 2 has no photo slot: the photo buttons' layout is hidden and register goes on
		// without a picture.
		assertFalse(shown(front, R.id.layoutBtn));
		front.findViewById(R.id.btnRegister).performClick();
		PostCard_CreateActivty create = (PostCard_CreateActivty) launch(nextStarted(1000));
		((EditText) create.findViewById(R.id.txtContent)).setText("春节快乐");
		create.findViewById(R.id.btnAddLink).performClick();
		Intent asked = shadowOf(create).getNextStartedActivity();
		// In place of the address screen, its result is handed back directly with the id and name
		// that screen returns.
		shadowOf(create).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra("pcaids", String.valueOf(address)).putExtra("pcanames", "爷爷"));
		create.findViewById(R.id.btnRegister).performClick();
		Store.Card card = card(nextStarted(10000).getIntExtra("cardid", 0));
		assertEquals(2, card.model);
		// No picture was set, so the card has no bigimg on the server.
		assertNull(card.bigimg);
	}

	/** Screens nothing in the app opens, started or shown directly as their code allows. */
	@Test
	public void editScreenAndPictureDialogThatNothingOpensWorkWhenStartedDirectly() throws Exception {
		logIn(newUser());
		File picture = new File(app.getCacheDir(), "picture.jpg");
		jpeg(picture);
		PostCard_EditImageActivity edit = (PostCard_EditImageActivity) launch(
				new Intent(app, PostCard_EditImageActivity.class).putExtra("imgpath", picture.getPath()));
		assertEquals("裁剪图片", ((TextView) edit.findViewById(R.id.tvTitleLayout)).getText().toString());
		// The edit screen takes the picture's path from imgpath and puts it on its image view's
		// tag.
		assertEquals(picture.getPath(), edit.findViewById(R.id.img).getTag());
		edit.findViewById(R.id.btnNext).performClick();
		Intent next = nextStarted(0);
		assertEquals(PostCard_CreateActivty.class.getName(), next.getComponent().getClassName());
		// Next passes the same path on to the create screen unchanged.
		assertEquals(picture.getPath(), next.getStringExtra("imgpath"));

		PostCard_CreateActivty create = (PostCard_CreateActivty) launch(next);
		// Each of the two buttons must close its dialog, and the video button is hidden either
		// way.
		for (int button : new int[] { R.id.btnImage, R.id.btnPicture }) {
			// Its show() asks for a window feature, so each dialog can be shown once.
			SmallImageSelectDialog dialog = new SmallImageSelectDialog(create);
			dialog.show();
			assertEquals(View.GONE, dialog.findViewById(R.id.btnVideo).getVisibility());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}
