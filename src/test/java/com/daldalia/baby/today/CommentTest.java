/*
 * Robolectric tests of commenting on a baby record, from the feed and from the comment list,
 * checked against both the screens and the test server's stored comments. Comments are seeded
 * through the private comment helper, which posts them with TodayBLL as the comment list does.
 * Rows are read back by asking each list's adapter for a view. The feed sees the comment list's
 * changes only through the result intent it returns. The server's comment store is always read
 * while holding its monitor.
 */
package com.daldalia.baby.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.AddRecordContentActivity;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.CommentDetail;
import com.daldalia.baby.today.views.CommentList;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.ImageToUnicode;
import com.daldalia.utils.ScrollLayout;
import com.daldalia.utils.SPM;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends TodayTestBase {
	/** Comments as CommentList posts them (TodayBLL.CommentBabyRecord, with an "attach" file when given). */
	private void comment(long record, int type, String content, File attach) {
		// The server takes record id, attachment type and text as string fields; in these tests
		// type 1 goes with plain text, 2 with a picture and 3 with audio.
		Map<String, String> params = new HashMap<>();
		params.put("recordid", String.valueOf(record));
		params.put("attachtype", String.valueOf(type));
		params.put("content", content);
		Map<String, File> files = new HashMap<>();
		files.put("attach", attach);
		// The callback picks the multipart overload only when a file is given, so text comments
		// post no empty "attach" part; the assertion prints the whole reply body when resultcode 1
		// is missing.
		String body = reply(h -> {
			if (attach == null)
				TodayBLL.getInstance().CommentBabyRecord(app, params, h, 1);
			else
				TodayBLL.getInstance().CommentBabyRecord(app, params, files, h, 1);
		});
		assertTrue(body, body.contains("\"resultcode\":1"));
	}

	/**
	 * Passing a null convertView makes the adapter build a fresh row, so reads and clicks work
	 * even for rows not laid out on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String content(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tvContent)).getText().toString();
	}

	@Test
	public void writeReplyAndDeleteComments() throws Exception {
		String owner = newUser();
		logIn(owner);
		int ownerId = vipId();
		String ownerName = SPM.getUser(app, "spm_user").getNickName();
		// The owner comments on their own record first, so the fan later sees a comment they
		// cannot delete.
		long id = addRecord("看我", 1, false);
		comment(id, 1, "第一", null);
		String fan = newUser();
		logIn(fan);
		follow(ownerId);
		TodayActivity today = (TodayActivity) launch(todayTab(fan));
		waitFor(() -> today.adapter.getCount() == 1);
		ListView feed = today.listBaby;
		// The feed's list holds the single record at position 1 while today.adapter holds it at
		// index 0, so list positions are one ahead of adapter items.
		row(feed, 1).findViewById(R.id.btnComment).performClick();
		Intent open = shadowOf(today).getNextStartedActivityForResult().intent;
		assertEquals(CommentList.class.getName(), open.getComponent().getClassName());
		CommentList comments = (CommentList) launch(open);
		ListView list = (ListView) comments.findViewById(R.id.listComment);
		waitFor(() -> list.getAdapter().getCount() == 2); // the comment and the footer
		assertEquals(ownerName + "  第一", content(list, 0));
		// The fan does not own this comment, so its delete button stays hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnDelete).getVisibility());

		EditText text = (EditText) comments.findViewById(R.id.txtCommentText);
		// With the text box empty, sending is refused with a toast.
		comments.findViewById(R.id.btnComment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// Text with an emoji, then a tag.
		text.setText("好可爱");
		// The caret is put after the third character so the emoji lands at the end of the text.
		text.setSelection(3);
		comments.findViewById(R.id.btnImage).performClick();
		ScrollLayout emoji = (ScrollLayout) comments.findViewById(R.id.gvIphoneImage);
		assertEquals(View.VISIBLE, emoji.getVisibility());
		GridView page = (GridView) emoji.getChildAt(0);
		// The first cell of the first emoji page inserts the "smile" code, which the wait below
		// checks.
		page.getAdapter().getView(0, null, page).findViewById(R.id.imgIphone).performClick();
		waitFor(() -> text.getText().toString().equals("好可爱" + ImageToUnicode.getIphoneUnicode("smile")));
		comments.findViewById(R.id.btnTag).performClick();
		Intent tag = shadowOf(comments).getNextStartedActivityForResult().intent;
		assertEquals(AddRecordContentActivity.class.getName(), tag.getComponent().getClassName());
		// The tag picker's "tagname" result is appended wrapped in '#', giving "...#宝宝#".
		shadowOf(comments).receiveResult(tag, Activity.RESULT_OK, new Intent().putExtra("tagname", "宝宝"));
		String mine = "好可爱" + ImageToUnicode.getIphoneUnicode("smile") + "#宝宝#";
		assertEquals(mine, text.getText().toString());
		comments.findViewById(R.id.btnComment).performClick();
		// Three rows are the owner's comment, the new comment and the footer; a successful send
		// also clears the box.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("", text.getText().toString());

		// A reply to the owner's comment starts with "@name ".
		row(list, 0).findViewById(R.id.btnRefer).performClick();
		// The "@name " prefix appears only as the hint, not in the typed text, yet the stored
		// comment carries it.
		waitFor(() -> text.getHint().toString().startsWith("@" + ownerName + " "));
		text.setText("谢谢");
		comments.findViewById(R.id.btnComment).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		synchronized (server.store) {
			assertTrue(server.store.comments.stream().anyMatch(c -> c.target == id && c.content.equals(mine)));
			assertTrue(server.store.comments.stream().anyMatch(c -> c.target == id && c.content.equals("@" + ownerName + " 谢谢")));
		}

		// Deleting the first own comment.
		row(list, 1).findViewById(R.id.btnDelete).performClick();
		// Before deletion the rows were owner, mine, reply and footer; after it the reply moves up
		// to position 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(content(list, 1).endsWith("@" + ownerName + " 谢谢"));
		synchronized (server.store) {
			assertTrue(server.store.comments.stream().noneMatch(c -> c.target == id && c.content.equals(mine)));
		}

		// Back: the feed row gets the added comments less the deleted one.
		comments.findViewById(R.id.btnReturn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		Intent result = shadowOf(comments).getResultIntent();
		// "model" holds the two comments added on this screen, and "delete" the one removed.
		assertEquals(2, ((List<?>) result.getSerializableExtra("model")).size());
		assertEquals(1, ((List<?>) result.getSerializableExtra("delete")).size());
		shadowOf(today).receiveResult(open, Activity.RESULT_OK, result);
		// The count is 1 existing + 2 added − 1 deleted = 2, and the shown list keeps the owner's
		// comment followed by the reply.
		assertEquals(2, today.adapter.getItem(0).getCommentNum());
		List<CommentModel> shown = today.adapter.getItem(0).getCommentList();
		assertEquals(2, shown.size());
		assertEquals("@" + ownerName + " 谢谢", shown.get(1).getContent());
	}

	@Test
	public void theFeedShowsTheNewestSixCommentsAndTheCountOfAll() throws Exception {
		String email = newUser();
		logIn(email);
		long id = addRecord("八条评论", 1, false);
		for (int i = 1; i <= 8; i++)
			comment(id, 1, "c" + i, null);
		TodayActivity today = (TodayActivity) launch(todayTab(email));
		waitFor(() -> today.adapter.getCount() == 1);
		assertNewestSixOfEight(row(today.listBaby, 1));
		today.findViewById(R.id.btnFresh).performClick();
		// Refreshing must rebuild the row the same way, so the check runs again only after loading
		// ends.
		waitFor(() -> !today.isLoader && today.adapter.getCount() == 1);
		assertNewestSixOfEight(row(today.listBaby, 1));
	}

	private static void assertNewestSixOfEight(View row) {
		ListView lines = row.findViewById(R.id.listComment);
		// Of c1..c8, the row lists only the six newest, oldest first (c3 to c8), while the label
		// still counts all eight.
		assertEquals(6, lines.getAdapter().getCount());
		assertTrue(content(lines, 0).endsWith("c3"));
		assertTrue(content(lines, 5).endsWith("c8"));
		TextView all = row.findViewById(R.id.btnShowAllComment);
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals("查看所有8条评论", all.getText().toString());
	}

	/** The attachment icon span of a comment row's text. */
	private static ClickableSpan attachment(TextView tv) {
		Spanned s = (Spanned) tv.getText();
		// Only spans touching the last character are fetched, and the last of them is taken, as
		// the attachment icon's span ends the text.
		ClickableSpan[] spans = s.getSpans(s.length() - 1, s.length(), ClickableSpan.class);
		return spans[spans.length - 1];
	}

	@Test
	public void openPictureAndAudioAttachments() throws Exception {
		String email = newUser();
		logIn(email);
		long id = addRecord("附件", 1, false);
		comment(id, 2, "", file(".jpg", JPEG));
		comment(id, 3, "", file(".amr", new byte[] { 1, 2, 3 }));
		CommentList comments = (CommentList) launch(new Intent(app, CommentList.class).putExtra("recordid", id));
		ListView list = (ListView) comments.findViewById(R.id.listComment);
		// Two attachment comments plus the footer; rows run oldest first, so the picture is row 0
		// and the audio row 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		TextView picture = (TextView) row(list, 0).findViewById(R.id.tvContent);
		// A picture comment has no text of its own, so the row says it replied with a picture.
		assertTrue(picture.getText().toString().contains("回复了图片"));
		attachment(picture).onClick(picture);
		Intent detail = nextStarted(1000);
		assertEquals(CommentDetail.class.getName(), detail.getComponent().getClassName());
		String url;
		// The picture was posted just before the audio, so it is the second-to-last stored
		// comment.
		synchronized (server.store) {
			url = server.url(server.store.comments.get(server.store.comments.size() - 2).attach);
		}
		assertEquals(url, detail.getStringExtra("recordurl"));
		// The viewer is started directly from the intent the list tried to start.
		ActivityController<CommentDetail> viewer = Robolectric.buildActivity(CommentDetail.class, detail).setup();
		ImageView image = (ImageView) viewer.get().findViewById(R.id.imageView);
		// The viewer keeps the picture's URL as the image's tag.
		assertEquals(url, image.getTag());
		image.performClick();
		// Tapping the picture closes the viewer.
		assertTrue(viewer.get().isFinishing());
		viewer.destroy();

		TextView audio = (TextView) row(list, 1).findViewById(R.id.tvContent);
		attachment(audio).onClick(audio);
		Intent play = nextStarted(1000);
		assertEquals(BabyAudio.class.getName(), play.getComponent().getClassName());
		synchronized (server.store) {
			// The audio was posted last, so its stored attachment gives the URL handed to the
			// player.
			assertEquals(server.url(server.store.comments.get(server.store.comments.size() - 1).attach), play.getStringExtra("recordurl"));
		}
	}
}
