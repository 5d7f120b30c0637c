/*
 * Drives the Baby tab's screens against the stub server and checks what they list and which
 * activity they start next: the hot and new grids, with paging and ordering by likes; a user's
 * moments as a grid and as a list, including a like; red letters grouped by tag; and the hint
 * shown when there are no moments. Each test seeds users and records through the base-class
 * helpers, logs in, launches an activity and waits for the asynchronous loads before it asserts.
 * Reads of server.store happen inside synchronized blocks, which the likes helper requires of its
 * callers.
 */
package com.daldalia.baby.baby;

import static org.junit.Assert.assertEquals;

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
import com.daldalia.baby.baby.views.BabyActivity;
import com.daldalia.baby.baby.views.HotAndNewActivity;
import com.daldalia.baby.baby.views.RedLetterActivity;
import com.daldalia.baby.baby.views.RedLetterMore;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.today.views.RecordInfoActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The Baby tab: hot and new records, a baby's moments and its red letters. */
public class BabyTabTest extends AppTestBase {
	@Test
	public void hotAndNewGridsPageAndOpenARecord() throws Exception {
		String a = newUser();
		int me = vip(a);
		// liked is added first and then 28 more records follow. newest ends up holding the last of
		// them, so it must head the new grid's first page of 28.
		long liked = addRecord(me, ""), newest = 0;
		for (int i = 0; i < 28; i++)
			newest = addRecord(me, "");
		// likers becomes one more than the highest like count of any stored record, so giving
		// liked that many likes makes it outrank every record. Example: if the top record has 3
		// likes, likers is 4 and liked, being new, goes from 0 to 4.
		int likers = 1;
		synchronized (server.store) {
			for (Store.Record r : server.store.records)
				likers = Math.max(likers, likes(r.id) + 1);
		}
		for (int i = 0; i < likers; i++)
			post("CommentBabyRecord.aspx", vip(newUser()), "recordid", liked, "attachtype", 5);
		logIn(a);

		Activity tab = launch(new Intent(app, HotAndNewActivity.class));
		AdapterView<?> news = tab.findViewById(R.id.gridNew);
		// The first page of the new grid is expected to hold 28 records, newest first.
		waitFor(() -> news.getCount() == 28);
		assertEquals(newest, id(news, 0));
		View more = tab.findViewById(R.id.btnMoreNew);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		int total;
		synchronized (server.store) {
			// total counts the records with showstate 2 from every user in the store. The test
			// takes that as the number the new grid can list.
			total = (int) server.store.records.stream().filter(r -> r.showstate == 2).count();
		}
		// After a second page the grid holds 56, or total if fewer exist, and the more button
		// stays visible only while records remain. Example: if total is 40, the grid has 40 items
		// and the button is gone.
		waitFor(() -> news.getCount() == Math.min(56, total));
		assertEquals(total > 56 ? View.VISIBLE : View.GONE, more.getVisibility());

		tab.findViewById(R.id.btnHot).performClick();
		AdapterView<?> hots = tab.findViewById(R.id.gridHot);
		waitFor(() -> hots.getCount() > 0);
		assertEquals(View.GONE, tab.findViewById(R.id.layoutNew).getVisibility());
		assertEquals(liked, id(hots, 0)); // most liked first
		hots.performItemClick(null, 0, 0);
		// The detail screen receives the clicked record's id, its position and an id array sized
		// to the whole hot grid.
		Intent open = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(liked, open.getLongExtra("recordid", 0));
		assertEquals(0, open.getIntExtra("position", -1));
		assertEquals(hots.getCount(), open.getLongArrayExtra("records").length);
	}

	@Test
	public void babyMomentsShowAsGridAndListAndTakeALike() throws Exception {
		String a = newUser();
		int me = vip(a);
		// second is added later, so the newest-first grid puts it at position 0. first carries a
		// tag between # marks.
		long first = addRecord(me, "#生日#一岁了"), second = addRecord(me, "散步");
		logIn(a);
		Activity baby = launch(new Intent(app, BabyActivity.class));
		AdapterView<?> grid = baby.findViewById(R.id.gridBaby);
		waitFor(() -> grid.getCount() == 2);
		assertEquals(second, id(grid, 0));
		// Two records fit on one page, so the grid's more button stays hidden.
		assertEquals(View.GONE, baby.findViewById(R.id.btnGridMore).getVisibility());

		baby.findViewById(R.id.btnList).performClick();
		ListView list = baby.findViewById(R.id.listBaby);
		// The ListView wraps its adapter for header and footer views, so record rows are read from
		// the wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		assertEquals(View.GONE, baby.findViewById(R.id.scrollView).getVisibility());
		assertEquals("散步", ((TextView) rows.getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());
		// Row 1 is the older record, first. Liking it should set my commend status to 1, its count
		// to 1, and leave exactly one like on the server.
		rows.getView(1, null, list).findViewById(R.id.btnCommend).performClick();
		waitFor(() -> ((BabyRecordModel) rows.getItem(1)).getMyCommendStatus() == 1);
		assertEquals(1, ((BabyRecordModel) rows.getItem(1)).getCommend());
		synchronized (server.store) {
			assertEquals(1, likes(first));
		}

		// Grid position 1 is likewise first, the older record.
		grid.performItemClick(null, 1, 1);
		Intent open = nextStarted(1000);
		assertEquals(RecordInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first, open.getLongExtra("recordid", 0));
	}

	@Test
	public void redLettersGroupTheMomentsByTheirTags() throws Exception {
		String a = newUser();
		int me = vip(a);
		long birthday = addRecord(me, "#生日#一岁了");
		addRecord(me, "#第一次#走路");
		addRecord(me, "散步");
		logIn(a);
		Activity baby = launch(new Intent(app, BabyActivity.class));
		// All three records must have loaded before red letters are opened.
		waitFor(() -> ((AdapterView<?>) baby.findViewById(R.id.gridBaby)).getCount() == 3);
		baby.findViewById(R.id.btnRedLetter).performClick();
		Intent next = nextStarted(1000);
		assertEquals(RedLetterActivity.class.getName(), next.getComponent().getClassName());

		Activity letters = launch(next);
		ListView list = letters.findViewById(R.id.listRedLetter);
		// Row 0 must be the 生日 tag, with btnMore showing a count of 1 and one cell, birthday.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("生日", ((TextView) row.findViewById(R.id.tvRedLetterName)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.btnMore)).getText().toString());
		AdapterView<?> cells = row.findViewById(R.id.grdRedLetter);
		assertEquals(1, cells.getCount());
		cells.performItemClick(null, 0, 0);
		assertEquals(birthday, nextStarted(1000).getLongExtra("recordid", 0));
		// btnMore both shows the count and opens RedLetterMore, whose grid lists that tag's single
		// record.
		row.findViewById(R.id.btnMore).performClick();
		Intent more = nextStarted(1000);
		assertEquals(RedLetterMore.class.getName(), more.getComponent().getClassName());

		Activity moments = launch(more);
		AdapterView<?> grid = moments.findViewById(R.id.gridMoments);
		waitFor(() -> grid.getCount() == 1);
		assertEquals(birthday, id(grid, 0));
		grid.performItemClick(null, 0, 0);
		assertEquals(birthday, nextStarted(1000).getLongExtra("recordid", 0));
	}

	@Test
	public void emptyMomentsShowTheHint() throws Exception {
		logIn(newUser());
		launch(new Intent(app, BabyActivity.class));
		// A new user with no records gets the baby_desc string as a toast.
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.baby_desc)));
	}

	/**
	 * Reads the record id of the item at position i; the item must be a BabyRecordModel.
	 */
	private static long id(AdapterView<?> grid, int i) {
		return ((BabyRecordModel) grid.getItemAtPosition(i)).getRecordID();
	}

	/** Likes a record has on the server (call inside synchronized (server.store)). */
	private static int likes(long record) {
		// Counts only the comments that target this record with attachType 5 and onLand false.
		// Plain comments, such as attachtype 1, are not counted.
		int n = 0;
		for (Store.Comment c : server.store.comments)
			if (!c.onLand && c.target == record && c.attachType == 5)
				n++;
		return n;
	}

}
