/*
 * Robolectric tests that drive the app's fairyland screens against a stub HTTP server whose data
 * lives in server.store. Each test seeds the server first, either by posting pages as another
 * phone would through send (and addContent on top of it) or by writing to the store directly
 * through newLand. It then logs in, launches an activity, clicks its views, and launches the
 * intents the app starts in turn. Results are checked on screen (adapter counts, texts, toasts)
 * and in server.store, which is only read while holding its lock. A queued upload only runs when
 * upload() starts the service the app asked for.
 */
package com.daldalia.baby.fairlyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.service.UpFileService;
import com.daldalia.baby.addrecord.views.MyVideoActivity;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.ImageSelectActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.Land;
import com.daldalia.baby.fairlyland.views.AddLandContentActivity;
import com.daldalia.baby.fairlyland.views.FairlyLandActivity;
import com.daldalia.baby.fairlyland.views.LandContentMoreListActivity;
import com.daldalia.baby.fairlyland.views.LandInfoActivity;
import com.daldalia.baby.fairlyland.views.NewFairlyland;
import com.daldalia.baby.fairlyland.views.SearchTagActivity;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.baby.setting.views.Setting_ChildActivity;
import com.daldalia.baby.setting.views.Setting_DetailsActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.ImageToUnicode;
import com.daldalia.utils.SPM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class FairylandTest extends AppTestBase {

	@Test
	public void menuOpensItsScreensOrAsksForTheMissingCityOrBaby() throws Exception {
		String email = newUser();
		// Blanks the new user's city on the server, the same way another phone would, so the city
		// entry has nothing to open.
		send(vipOf(email), "UpdateVIPInfo.aspx", null, "city", "");
		logIn(email);
		Activity menu = launch(new Intent(app, NewFairlyland.class));
		assertEquals("乐园", ((TextView) menu.findViewById(R.id.tvTitleLayout)).getText().toString());
		menu.findViewById(R.id.layoutTag).performClick();
		assertEquals(SearchTagActivity.class.getName(), nextStarted(0).getComponent().getClassName());
		menu.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted(0).getComponent().getClassName());
		// No city, no baby yet: those entries ask to set them first.
		menu.findViewById(R.id.layoutCity).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This wait uses 1000 rather than the 0 used elsewhere; here the start comes from a
		// dialog's positive button.
		assertEquals(Setting_DetailsActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
		menu.findViewById(R.id.layoutCamera).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Setting_ChildActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
		// The invitation by SMS carries the user's e-mail.
		menu.findViewById(R.id.layoutRecommend).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnSms).performClick();
		Intent sms = nextStarted(0);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body is checked against the e-mail of the user that logIn stored under "spm_user".
		assertTrue(sms.getStringExtra("sms_body").contains(SPM.getUser(app, "spm_user").getEmail()));
	}

	@Test
	public void browseTheLandsAndALandsContentsPageByPage() throws Exception {
		int other = vipOf(newUser());
		// The land allows uploads, and 30 pictures by another user give it more contents than one
		// page holds.
		long land = newLand(1);
		for (int i = 1; i <= 30; i++)
			addContent(other, land, "图" + i);
		logIn(newUser());
		Activity lands = launch(new Intent(app, FairlyLandActivity.class));
		GridView grid = lands.findViewById(R.id.gridLand);
		// Waits for the server's lands to reach the grid before scanning it for the new land.
		waitFor(() -> grid.getAdapter().getCount() > 2);
		int at = 0;
		// The new land's position depends on how many lands the store already holds, so it is
		// looked up by id rather than assumed.
		while (((Land) grid.getAdapter().getItem(at)).getFairyLandID() != land)
			at++;
		// The land's tile shows the number of its contents, which are the 30 added above.
		assertEquals("30", ((TextView) grid.getAdapter().getView(at, null, grid).findViewById(R.id.tvNum)).getText().toString());
		tap(grid, at);
		Intent open = nextStarted(0);
		assertEquals(land, open.getLongExtra("fairyLandId", 0));
		Activity contents = launch(open);
		// The title is the fourth argument newLand passed to addLand, not the land's name.
		assertEquals("第" + land + "个乐园", ((TextView) contents.findViewById(R.id.tvTitle)).getText().toString());
		GridView items = contents.findViewById(R.id.gridContent);
		TextView more = contents.findViewById(R.id.tvLoader);
		// With 30 contents, the first page brings 28 and leaves the loader visible. One tap on it
		// fetches the remaining 2 and hides it, as the next lines check.
		waitFor(() -> items.getAdapter().getCount() == 28);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> items.getAdapter().getCount() == 30);
		assertEquals(View.GONE, more.getVisibility());
		tap(items, 0);
		Intent info = nextStarted(0);
		assertEquals(LandInfoActivity.class.getName(), info.getComponent().getClassName());
		synchronized (server.store) {
			// The first tile is the last picture added, 图30, so contents come newest first.
			assertEquals("图30", server.store.landContents.stream().filter(c -> c.id == info.getLongExtra("contentid", 0)).findFirst().get().title);
		}

		// The hot land (id 0) lists the most liked public records, with no way to add to it.
		tap(grid, 0);
		Activity hot = launch(nextStarted(0));
		GridView hotItems = hot.findViewById(R.id.gridContent);
		assertEquals(View.GONE, hot.findViewById(R.id.btnAdd).getVisibility());
		// A record with showstate 2 is public, and only after the refresh tap does it appear among
		// the hot land's items.
		send(other, "AddRecord.aspx", "record", "recordtype", "1", "title", "hot", "hassound", "0", "showstate", "2");
		hot.findViewById(R.id.btnFresh).performClick();
		waitFor(() -> hotItems.getAdapter().getCount() > 0);
		tap(hotItems, 0);
		assertEquals(RecordInfoActivity.class.getName(), nextStarted(0).getComponent().getClassName());
	}

	@Test
	public void aPictureOrVideoAddedToALandIsQueuedThenUploaded() throws Exception {
		logIn(newUser());
		Activity lands = launch(new Intent(app, FairlyLandActivity.class));
		GridView grid = lands.findViewById(R.id.gridLand);
		waitFor(() -> grid.getAdapter().getCount() > 2);
		tap(grid, 1); // 宝宝秀, a land of pictures
		Activity contents = launch(nextStarted(0));
		GridView items = contents.findViewById(R.id.gridContent);
		// Adds only once the refresh button has become visible on this land's page.
		waitFor(() -> contents.findViewById(R.id.btnFresh).getVisibility() == View.VISIBLE);
		contents.findViewById(R.id.btnAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPicture).performClick();
		Intent camera = nextStarted(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Plays the camera: writes a JPEG where the capture intent asked for it before returning
		// RESULT_OK, and the app then starts a crop with an "output" extra.
		write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(contents).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(0);
		write(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(contents).receiveResult(crop, Activity.RESULT_OK, null);
		// After the crop, an editing screen opens, and its enter button leads on to the add
		// screen.
		Activity edit = launch(nextStarted(0));
		edit.findViewById(R.id.btnEnter).performClick();
		Activity add = launch(nextStarted(0));
		add.findViewById(R.id.btnEnter).performClick();
		// An empty title is refused with this toast; the title is set only afterwards.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txtTitle)).setText("第一张");
		add.findViewById(R.id.btnEnter).performClick();
		// Queued in the phone's database, then uploaded by the service.
		assertEquals("第一张", FireLandBLL.getInstance().getListDataBase(app, "").get(0).getTitle());
		upload();
		waitFor(() -> items.getAdapter().getCount() > 0
				&& ((LandContentModel) items.getAdapter().getItem(0)).getTitle().equals("第一张"));
		// A successful upload removes the entry from the phone's queue.
		assertEquals(0, FireLandBLL.getInstance().getListDataBase(app, "").size());

		// A video land records a video instead.
		tap(grid, 2);
		Activity videos = launch(nextStarted(0));
		// On this land the add button goes straight to the video recorder, with no picture dialog.
		videos.findViewById(R.id.btnAdd).performClick();
		Intent record = nextStarted(0);
		assertEquals(MyVideoActivity.class.getName(), record.getComponent().getClassName());
		String video = app.getExternalFilesDir(null) + "/v.mp4";
		write(video);
		// The recorder's result carries the recorded file's path in the "path" extra.
		shadowOf(videos).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", video));
		add = launch(nextStarted(0));
		((EditText) add.findViewById(R.id.txtTitle)).setText("第一段");
		add.findViewById(R.id.btnEnter).performClick();
		upload();
		waitFor(() -> {
			synchronized (server.store) {
				// The stored content has type 2 and sits in land 2, the land it was added from.
				return server.store.landContents.stream().anyMatch(c -> c.title.equals("第一段") && c.land == 2 && c.type == 2);
			}
		});
		waitFor(() -> FireLandBLL.getInstance().getListDataBase(app, "").isEmpty());
	}

	@Test
	public void anUploadTheServerRefusesOrWithoutNetworkStaysQueued() throws Exception {
		logIn(newUser());
		// allowUpload 0 makes this a land that does not accept contents from anyone.
		long land = newLand(0);
		// The land's list is opened directly with the extras the lands grid would otherwise
		// supply.
		Activity contents = launch(new Intent(app, LandContentMoreListActivity.class).putExtra("title", "乐园" + land)
				.putExtra("fairyLandId", land).putExtra("fairyLandType", 1).putExtra("description", ""));
		View uploading = contents.findViewById(R.id.layoutUpFile);
		String picture = app.getExternalFilesDir(null) + "/p.jpg";
		write(picture);
		Intent addIntent = new Intent(app, AddLandContentActivity.class).putExtra("imgpath", picture).putExtra("recordtype", 1)
				.putExtra("landid", land);
		Activity add = launch(addIntent);
		((EditText) add.findViewById(R.id.txtTitle)).setText("不让传");
		add.findViewById(R.id.btnEnter).performClick();
		upload(); // shows the upload bar on the land, until the server's reply
		waitFor(() -> uploading.getVisibility() == View.GONE);
		// The refused content remains in the phone's queue instead of being dropped.
		assertEquals(1, FireLandBLL.getInstance().getListDataBase(app, "").size());

		// The phone loses its network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The broadcast tells the app that connectivity changed now that there is no active
		// network.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		add = launch(addIntent);
		((EditText) add.findViewById(R.id.txtTitle)).setText("没网");
		add.findViewById(R.id.btnEnter).performClick();
		upload();
		// Runs the main looper's pending work so the toast has been shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		// Two queued: the earlier refused content and this one, which could not be sent without a
		// network.
		assertEquals(2, FireLandBLL.getInstance().getListDataBase(app, "").size());
		synchronized (server.store) {
			// Neither upload reached the server.
			assertTrue(server.store.landContents.stream().noneMatch(c -> c.land == land));
		}
	}

	@Test
	public void openAContentLikeItAndCommentWithTextEmojiAndPicture() throws Exception {
		String author = newUser();
		// Land 1 is the picture land that the grid shows at position 1.
		long id = addContent(vipOf(author), 1, "小花");
		// The author's own like on the content, stored as a comment with attachtype 5.
		send(vipOf(author), "CommentLandContent.aspx", null, "contentid", "" + id, "attachtype", "5");
		String me = newUser();
		logIn(me);
		Activity info = launch(new Intent(app, LandInfoActivity.class).putExtra("contentid", id));
		TextView nick = info.findViewById(R.id.tvNickName);
		waitFor(() -> nick.getText().length() > 0);
		// The nickname shown is the part of the author's e-mail before the '@'.
		assertEquals(author.substring(0, author.indexOf('@')), nick.getText().toString());
		info.findViewById(R.id.btnCommend).performClick();
		TextView likers = info.findViewById(R.id.tvCommendList);
		String myName = SPM.getUser(app, "spm_user").getNickName();
		waitFor(() -> likers.getText().toString().contains(myName));
		synchronized (server.store) {
			// Two likes: the author's and the one just made by this user.
			assertEquals(2, server.store.comments.stream().filter(c -> c.onLand && c.target == id && c.attachType == 5).count());
		}

		info.findViewById(R.id.btnComment).performClick();
		Intent open = nextStarted(0);
		Activity comments = launch(open);
		ListView list = comments.findViewById(R.id.listComment);
		EditText text = comments.findViewById(R.id.txtCommentText);
		// An empty comment is refused with the toast checked next.
		comments.findViewById(R.id.btnComment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Text with an emoji from the emoji panel.
		text.setText("好看");
		// Puts the cursor after the two characters, so the emoji goes at the end.
		text.setSelection(2);
		comments.findViewById(R.id.btnImage).performClick();
		ViewGroup pages = comments.findViewById(R.id.gvIphoneImage);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// The first page of the emoji panel, whose first icon is tapped.
		GridView emoji = (GridView) pages.getChildAt(0);
		emoji.getAdapter().getView(0, null, emoji).findViewById(R.id.imgIphone).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String withEmoji = text.getText().toString();
		// The emoji goes into the text as the code ImageToUnicode gives for the first iphone
		// image.
		assertEquals("好看" + ImageToUnicode.getIphoneUnicode(ImageToUnicode.iphone[0]), withEmoji);
		// The camera opened and closed without a picture: the text goes alone.
		comments.findViewById(R.id.btnPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogCam).performClick();
		// The camera returns RESULT_CANCELED, so no picture is attached to the next comment.
		shadowOf(comments).receiveResult(nextStarted(0), Activity.RESULT_CANCELED, null);
		comments.findViewById(R.id.btnComment).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2); // the comment and the loading footer
		// A picture from the camera, cropped.
		comments.findViewById(R.id.btnPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogCam).performClick();
		Intent camera = nextStarted(0);
		write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(comments).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(0);
		write(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(comments).receiveResult(crop, Activity.RESULT_OK, null);
		comments.findViewById(R.id.btnComment).performClick();
		// Three rows: the two comments and the loading footer.
		waitFor(() -> list.getAdapter().getCount() == 3);
		synchronized (server.store) {
			List<Store.Comment> stored = server.store.comments.stream().filter(c -> c.onLand && c.target == id && c.attachType != 5)
					.collect(Collectors.toList());
			// Stored comments come in the order they were sent: the text first, then the picture
			// with attachType 2.
			assertEquals(withEmoji, stored.get(0).content);
			assertEquals(2, stored.get(1).attachType);
			// The picture's file was stored by the server under the comment's attach key.
			assertNotNull(server.store.files.get(stored.get(1).attach));
		}
		// Back on the content, the new comments show under it.
		comments.findViewById(R.id.btnReturn).performClick();
		// The comments screen's result is handed to the content screen by hand, which then reloads
		// its comments.
		shadowOf(info).receiveResult(open, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		ListView shown = info.findViewById(R.id.listComment);
		// The content screen lists the two new comments; this list has no footer row.
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);

		// The likers' list: newest first; following the author from it.
		info.findViewById(R.id.imgCommend).performClick();
		Activity likes = launch(nextStarted(0));
		ListView likeList = likes.findViewById(R.id.listCommend);
		waitFor(() -> likeList.getAdapter().getCount() == 2);
		// Row 0 is this user's like, the newest; row 1 is the author's.
		assertEquals(myName, ((TextView) likeList.getAdapter().getView(0, null, likeList).findViewById(R.id.tvNickName)).getText().toString());
		likeList.getAdapter().getView(1, null, likeList).findViewById(R.id.btnStatus).performClick();
		// Following the author from row 1 sets that row's attention flag to 1 once the server
		// replies.
		waitFor(() -> ((CommendModel) likeList.getAdapter().getItem(1)).getIsMyAttention() == 1);
		synchronized (server.store) {
			assertTrue(server.store.follows(vipOf(me), vipOf(author)));
		}
	}

	@Test
	public void theAuthorDeletesHisCommentThenTheContent() throws Exception {
		String author = newUser();
		long land = newLand(1);
		long id = addContent(vipOf(author), land, "要删的");
		// A text comment (attachtype 1) by the author, shown under the content.
		send(vipOf(author), "CommentLandContent.aspx", null, "contentid", "" + id, "attachtype", "1", "content", "第一条");
		logIn(author);
		Activity contents = launch(new Intent(app, LandContentMoreListActivity.class).putExtra("title", "乐园" + land)
				.putExtra("fairyLandId", land).putExtra("fairyLandType", 1).putExtra("description", ""));
		GridView items = contents.findViewById(R.id.gridContent);
		waitFor(() -> items.getAdapter().getCount() > 0);
		tap(items, 0);
		Intent open = nextStarted(0);
		assertEquals(id, open.getLongExtra("contentid", 0));
		Activity info = launch(open);
		ListView shown = info.findViewById(R.id.listComment);
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);

		info.findViewById(R.id.btnComment).performClick();
		Intent openComments = nextStarted(0);
		Activity comments = launch(openComments);
		ListView list = comments.findViewById(R.id.listComment);
		// Two rows are the one comment and the footer; after the delete only the footer is left.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		comments.findViewById(R.id.btnReturn).performClick();
		shadowOf(info).receiveResult(openComments, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		// Back on the content, the comment list is empty again.
		assertEquals(0, shown.getAdapter().getCount());

		info.findViewById(R.id.btnMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
		waitFor(info::isFinishing);
		// Deleting the content closes its screen with RESULT_OK, and the land's list is handed
		// that result next.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		shadowOf(contents).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		waitFor(() -> items.getAdapter().getCount() == 0); // it was the land's only content
		synchronized (server.store) {
			assertTrue(server.store.landContents.stream().noneMatch(c -> c.id == id));
			// The content's comments are removed with it.
			assertTrue(server.store.comments.stream().noneMatch(c -> c.onLand && c.target == id));
		}
		// Opened again (from an old list), it says it is gone and closes.
		Activity gone = launch(open);
		waitFor(gone::isFinishing);
		assertEquals(app.getString(R.string.deleteinfo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchTagsThenOpenATagsRecords() throws Exception {
		int other = vipOf(newUser());
		// The user's id is appended to keep the tags unique to this run. Words between '#' marks
		// in a title form a tag, so two records share the tag and the third has a different one.
		String tag = "春游" + other;
		for (String title : new String[] { "#" + tag + "#第一天", "#" + tag + "#第二天", "#秋游" + other + "#" })
			send(other, "AddRecord.aspx", "record", "recordtype", "1", "title", title, "hassound", "0", "showstate", "2");
		logIn(newUser());
		Activity menu = launch(new Intent(app, NewFairlyland.class));
		menu.findViewById(R.id.layoutTag).performClick();
		Activity search = launch(nextStarted(0));
		ListView tags = search.findViewById(R.id.lvTag);
		waitFor(() -> tags.getAdapter().getCount() > 2); // every tag, and the footer
		((EditText) search.findViewById(R.id.txtTag)).setText(tag);
		search.findViewById(R.id.btnSearch).performClick();
		// Two rows: the one matching tag and the footer.
		waitFor(() -> tags.getAdapter().getCount() == 2);
		View row = tags.getAdapter().getView(0, null, tags);
		assertEquals(tag, ((TextView) row.findViewById(R.id.tvTagName)).getText().toString());
		// The tag's count is the two records that carry it.
		assertEquals("2", ((TextView) row.findViewById(R.id.tvTagNum)).getText().toString());
		tap(tags, 0);
		Activity records = launch(nextStarted(0));
		GridView grid = records.findViewById(R.id.gridContent);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// A search that finds nothing says so and shows no tags.
		((EditText) search.findViewById(R.id.txtTag)).setText("没有这个" + other);
		search.findViewById(R.id.btnSearch).performClick();
		// Only the footer is left when no tag matches.
		waitFor(() -> tags.getAdapter().getCount() == 1);
		assertEquals("没有您搜索的标签", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityPicturesAreTheNeighboursPublicRecords() throws Exception {
		int other = vipOf(newUser());
		// A city unique to this run, so only these records can match it.
		String city = "城" + other;
		send(other, "UpdateVIPInfo.aspx", null, "city", city);
		send(other, "AddRecord.aspx", "record", "recordtype", "1", "title", "a", "hassound", "0", "showstate", "2");
		send(other, "AddRecord.aspx", "record", "recordtype", "1", "title", "b", "hassound", "0", "showstate", "2");
		// showstate 1 is not public, so only the first two records show up in the city's pictures.
		send(other, "AddRecord.aspx", "record", "recordtype", "1", "title", "c", "hassound", "0", "showstate", "1");
		String me = newUser();
		// This user gets the same city, which is what the city entry opens.
		send(vipOf(me), "UpdateVIPInfo.aspx", null, "city", city);
		logIn(me);
		Activity menu = launch(new Intent(app, NewFairlyland.class));
		menu.findViewById(R.id.layoutCity).performClick();
		Activity pictures = launch(nextStarted(0));
		assertEquals(city, ((TextView) pictures.findViewById(R.id.tvTitle)).getText().toString());
		GridView grid = pictures.findViewById(R.id.gridContent);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("2张照片", ((TextView) pictures.findViewById(R.id.tvNum)).getText().toString());
		tap(grid, 1);
		Intent open = nextStarted(0);
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		// The record screen gets the ids of all the city's pictures plus the tapped position, here
		// 1 of 2.
		assertEquals(2, open.getLongArrayExtra("records").length);
		assertEquals(1, open.getIntExtra("position", -1));
	}

	@Test
	public void memoryPicturesThenSimilarAgeUsersAndPictures() throws Exception {
		String me = newUser();
		// A child born 14 months ago, which the title below reports as 14 months.
		send(vipOf(me), "AddChild.aspx", null, "NickName", "宝宝", "Sex", "1", "Birthday", LocalDate.now().minusMonths(14).toString());
		String other = newUser();
		int o = vipOf(other);
		// The other user's child is a month older, close enough to be listed among similar ages.
		send(o, "AddChild.aspx", null, "NickName", "贝贝", "Sex", "2", "Birthday", LocalDate.now().minusMonths(15).toString());
		send(o, "AddRecord.aspx", "record", "recordtype", "1", "title", "同龄", "hassound", "0", "showstate", "2");
		logIn(me);
		Activity menu = launch(new Intent(app, NewFairlyland.class));
		menu.findViewById(R.id.layoutCamera).performClick();
		Activity memory = launch(nextStarted(0));
		TextView title = memory.findViewById(R.id.tvTitleLayout);
		AdapterView<?> gallery = memory.findViewById(R.id.galleryCamera);
		waitFor(() -> gallery.getAdapter().getCount() > 0);
		assertEquals("您的孩子14个月了", title.getText().toString());
		// The life text is the first prompt the stub store keeps for 14 months.
		assertEquals(server.store.cameraPrompt(14)[0], ((TextView) memory.findViewById(R.id.tvLife)).getText().toString());
		memory.findViewById(R.id.btnCamera).performClick();
		// The camera button swaps the life panel for the camera panel.
		assertEquals(View.VISIBLE, memory.findViewById(R.id.layoutCamera).getVisibility());
		assertEquals(View.GONE, memory.findViewById(R.id.layoutLife).getVisibility());
		memory.findViewById(R.id.btnCameraPrompt).performClick();
		assertEquals(ImageSelectActivity.class.getName(), nextStarted(0).getComponent().getClassName());
		memory.findViewById(R.id.btnSimilarAge).performClick();
		Activity similar = launch(nextStarted(0));
		ListView users = similar.findViewById(R.id.listUser);
		waitFor(() -> users.getAdapter().getCount() > 1);
		boolean listed = false;
		// The last row is left out of the scan because it is the list's footer, not a user.
		for (int i = 0; i < users.getAdapter().getCount() - 1; i++)
			listed |= ((UserModel) users.getAdapter().getItem(i)).getVipId() == o;
		assertTrue(listed);
		// The picture button switches the screen to a grid of those users' pictures.
		similar.findViewById(R.id.btnPic).performClick();
		GridView pictures = similar.findViewById(R.id.gridPic);
		waitFor(() -> pictures.getAdapter().getCount() > 0);
		tap(pictures, 0);
		assertEquals(RecordInfoActivity.class.getName(), nextStarted(0).getComponent().getClassName());
	}

	// ---- helpers ----

	/** The stub server's id of the user with that e-mail. */
	private static int vipOf(String email) {
		// Looks the user up by login name while holding the store's lock, and fails the test if no
		// user matches.
		synchronized (server.store) {
			for (Store.User u : server.store.users)
				if (u.loginName.equals(email))
					return u.id;
		}
		throw new AssertionError("no user " + email);
	}

	/** A small JPEG picture. */
	private static byte[] jpeg() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 RGB image, all black because a new BufferedImage starts zeroed, encoded
		// through ImageIO on the test JVM.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** Sends a page as that user does from another phone: form fields, and a picture in the file part named fileField (if not null). */
	private static void send(int vip, String page, String fileField, String... fields) throws IOException {
		// fields holds name and value pairs in turn, so it must have an even length. setDoOutput
		// makes the request a POST, and the vipid cookie marks which user it comes from.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + page).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "vipid=" + vip);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (fileField == null) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2)
				form.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			body.write(form.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			// With a file, every field becomes a part of a multipart body with the fixed boundary
			// XyZ, followed by the picture as a.jpg in the part named fileField.
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			for (int i = 0; i < fields.length; i += 2)
				body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"a.jpg\"\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write(jpeg());
			body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		// Any reply other than 200 fails the test; the reply stream is then closed without being
		// read.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** Runs the upload service the app started, as the host does. */
	private void upload() {
		// Each call takes one recorded service start, so it has to follow an action that made the
		// app start UpFileService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpFileService.class.getName(), started.getComponent().getClassName());
		// Creates the service with that intent and delivers one start command with flags 0 and
		// start id 1.
		Robolectric.buildService(UpFileService.class, started).create().startCommand(0, 1);
	}

	/** Writes a picture at that path, as the camera or another app does. */
	private static void write(String path) throws IOException {
		// Creates the missing parent folders, then writes the JPEG, replacing any file already
		// there.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), jpeg());
	}

	/** A new land of pictures on the server (allowUpload 1: anyone may add); returns its id. */
	private static long newLand(int allowUpload) {
		synchronized (server.store) {
			// The id is 100 plus the number of lands, so a store holding 3 lands gets land 103,
			// named 乐园103 and described as 第103个乐园. Holding the lock keeps the size read and the
			// add together.
			long land = 100 + server.store.lands.size();
			server.store.addLand(land, 1, "乐园" + land, "第" + land + "个乐园").allowUpload = allowUpload;
			return land;
		}
	}

	/** Adds a picture to a land as that user; returns its id. */
	private static long addContent(int vip, long land, String title) throws IOException {
		// Posts the picture as that user, in the multipart part named "content".
		send(vip, "AddLandContent.aspx", "content", "landid", "" + land, "title", title, "fairylandtype", "1");
		synchronized (server.store) {
			// Returns the id of the store's last content, which is the one just added as long as
			// nothing else adds in between.
			return server.store.landContents.get(server.store.landContents.size() - 1).id;
		}
	}

	/** Taps a row of a list or grid. */
	private static void tap(AdapterView<?> view, int position) {
		// Builds a fresh row view from the adapter and reports the click with that position as
		// both position and id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}
}
