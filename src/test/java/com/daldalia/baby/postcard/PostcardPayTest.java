/*
 * Checks the preview screen, the list of the user's own cards and the paged list of all cards, and
 * that paying stops before anything is sent. Cards are made through PostcardTestBase's addCard on
 * template 2, then the screens are launched and compared with server.store read under its lock.
 * alert() idles the main looper before reading the latest alert, so a dialog posted by a click is
 * already shown when its message is read.
 */
package com.daldalia.baby.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * Preview and pay, my postcards and all cards. The pay button stops where the app's own check
 * stops it: AlipayBll has no partner, seller or key (checkInfo() is false), so the screens show
 * that, send nothing, and the card stays unpaid.
 */
public class PostcardPayTest extends PostcardTestBase {

	/**
	 * Returns null when no alert has been shown, so a caller's startsWith then fails with a
	 * NullPointerException.
	 */
	static String alert() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** The start of the app's message when no payment key is configured. */
	static final String NO_KEY = "缺少partner或者seller";

	/**
	 * Opens the preview as the create screen does, with the card id, recipient names and content
	 * in the intent.
	 */
	PostCardScanActivity preview(int cardid) throws Exception {
		return (PostCardScanActivity) launch(new Intent(app, PostCardScanActivity.class).putExtra("cardid", cardid)
				.putExtra("pcanames", "奶奶").putExtra("content", "新年好"));
	}

	@Test
	public void previewShowsTheCardAndThePayButtonStopsAtTheMissingPaymentKey() throws Exception {
		logIn(newUser());
		int cardid = addCard(String.valueOf(addAddress("奶奶")), "新年好");
		PostCardScanActivity scan = preview(cardid);
		assertEquals("新年好", ((TextView) scan.findViewById(R.id.tvContent)).getText().toString());
		assertEquals("奶奶", ((TextView) scan.findViewById(R.id.tvLankman)).getText().toString());
		TextView btnPay = scan.findViewById(R.id.btnPay);
		// The price follows the chosen mail type: 24.0 by default, 12.0 once rbPingxin is picked.
		assertEquals("24.0", btnPay.getText().toString());
		scan.findViewById(R.id.rbPingxin).performClick();
		assertEquals("12.0", btnPay.getText().toString());
		// Tapping the front turns the card over and shows the back.
		scan.findViewById(R.id.layoutFront).performClick();
		assertTrue(shown(scan, R.id.layoutBack));

		btnPay.performClick();
		assertTrue(alert().startsWith(NO_KEY));
		Store.Card card = card(cardid);
		assertEquals(0, card.payed);
		// paysum stays exactly 0, hence the delta of 0.
		assertEquals(0f, card.paysum, 0);
		// After the refusal the preview stays open.
		assertFalse(scan.isFinishing());
	}

	@Test
	public void myPostcardsShowUnpaidCardsAndPayingLaterFromTheListReloadsIt() throws Exception {
		PostCardActivity home = home();
		// The card is added after home opened; the list reads it when the mail icon opens it.
		addCard(String.valueOf(addAddress("奶奶")), "新年好");
		home.findViewById(R.id.imgMail).performClick();
		MyPostcardListActivity mine = (MyPostcardListActivity) launch(nextStarted(1000));
		assertEquals("我的明信片", ((TextView) mine.findViewById(R.id.tvTitleLayout)).getText().toString());
		ListView lvCard = mine.findViewById(R.id.lvCard);
		waitFor(() -> lvCard.getAdapter().getCount() == 1);
		View row = lvCard.getAdapter().getView(0, null, lvCard);
		assertEquals("邮寄给：奶奶", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// Unpaid cards show a pay button on their row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnPay).getVisibility());

		row.findViewById(R.id.btnPay).performClick();
		Intent[] asked = new Intent[1];
		// The row's pay button starts the pay dialog for a result, and that request carries the
		// card id.
		PostCardPayDialog pay = (PostCardPayDialog) launchForResult(mine, asked);
		int cardid = asked[0].getIntExtra("cardid", 0);
		pay.findViewById(R.id.btnPay).performClick();
		assertTrue(alert().startsWith(NO_KEY));
		assertFalse(pay.isFinishing());
		assertEquals(0, card(cardid).payed);
	}

	@Test
	public void allCardsComeAPageAtATimeAndACardOffersItsTemplate() throws Exception {
		PostCardActivity home = home();
		String pcaids = String.valueOf(addAddress("奶奶"));
		int missing, total;
		synchronized (server.store) {
			// Fills the store up to one page of 20, counting cards other tests left; with 20 or
			// more already there, missing is zero or negative and the loop adds none.
			missing = 20 - server.store.cards.size();
		}
		for (int i = 0; i < missing; i++)
			addCard(pcaids, "卡片" + i);
		// One more card, added last, so there is always more than a page and this card is the
		// newest.
		addCard(pcaids, "最新的一张");
		synchronized (server.store) {
			total = server.store.cards.size();
		}
		home.findViewById(R.id.imgScan).performClick();
		MyPostcardListActivity all = (MyPostcardListActivity) launch(nextStarted(1000));
		assertEquals("邮递员", ((TextView) all.findViewById(R.id.tvTitleLayout)).getText().toString());
		ListView lvCardAll = all.findViewById(R.id.lvCardAll);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
		// used to count only card rows.
		ListAdapter cards = ((HeaderViewListAdapter) lvCardAll.getAdapter()).getWrappedAdapter();
		// The first page holds 20 cards, and with at least 21 in the store the more button shows.
		waitFor(() -> cards.getCount() == 20);
		assertTrue(all.findViewById(R.id.btnMore).getVisibility() == View.VISIBLE);
		all.findViewById(R.id.btnMore).performClick();
		// The second page brings the count to at most 40: with 21 cards it is 21, with 45 it is
		// 40.
		waitFor(() -> cards.getCount() == Math.min(total, 40));
		// The more button is gone exactly when every card is loaded, that is when the total is 40
		// or fewer.
		assertEquals(total <= 40, all.findViewById(R.id.btnMore).getVisibility() == View.GONE);

		View row = cards.getView(0, null, lvCardAll);
		// Row 0 is the card added last, so the list shows the newest first.
		assertEquals("最新的一张", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btnPay).getVisibility());
		tap(lvCardAll, 0);
		// Tapping a card asks whether to use its template; yes opens the front screen with
		// template 2 and its image URL, the template addCard uses.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		Intent front = nextStarted(1000);
		assertEquals(PostCardFrontActivity.class.getName(), front.getComponent().getClassName());
		assertEquals(2, front.getIntExtra("templateid", 0));
		assertEquals(server.url(server.store.templates.get(1).img), front.getStringExtra("imgurl"));
	}
}
