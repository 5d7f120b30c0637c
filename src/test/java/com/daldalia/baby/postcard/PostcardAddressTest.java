/*
 * Tests the recipient-address part of the postcard flow against the stub server. Static helpers
 * read and type into fields, drive the region picker's three spinners, and look up a user's stored
 * address. The main test goes from the create screen to the address list, then adds, edits and
 * deletes an address through the form and the long-press menu. Each form's result is passed back
 * to the list by hand with receiveResult. Another test submits an incomplete form repeatedly to
 * check the order of its checks, and a third fills the form from the contacts dialog.
 */
package com.daldalia.baby.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.AddressModel;
import com.daldalia.utils.SPM;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Recipient addresses: the list, add with the region picker, edit, delete, the form's checks, the contacts dialog. */
public class PostcardAddressTest extends PostcardTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens the region picker from a region field and picks the given rows, then OK. */
	static void pickRegion(AddAddressActivity form, int province, int city, int area) {
		form.findViewById(R.id.tvPro).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] rows = { province, city, area };
		int[] spinners = { R.id.spProvince, R.id.spCity, R.id.spArea };
		// The looper is idled before each spinner is set, so work posted by the previous selection
		// has run before the next row is chosen.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			((Spinner) d.findViewById(spinners[i])).setSelection(rows[i]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// OK must close the picker.
		d.findViewById(R.id.btnOk).performClick();
		assertFalse(d.isShowing());
	}

	static Store.Address stored(int vip) {
		// Returns the first address whose vip matches, or null if there is none.
		synchronized (server.store) {
			for (Store.Address a : server.store.addresses)
				if (a.vip == vip)
					return a;
		}
		return null;
	}

	@Test
	public void addressIsAddedWithTheRegionPickerThenEditedThenDeleted() throws Exception {
		logIn(newUser());
		int vip = SPM.getUser(app, "spm_user").getVipId();
		PostCard_CreateActivty create = (PostCard_CreateActivty) launch(new Intent(app, PostCard_CreateActivty.class));
		create.findViewById(R.id.btnAddLink).performClick();
		PostCard_AddressActivity list = (PostCard_AddressActivity) launchForResult(create, new Intent[1]);
		ListView lvAdd = list.findViewById(R.id.lvAdd);
		waitFor(() -> shown(list, R.id.btnRegister));
		// A new user has no addresses, so once loading is done the list is empty.
		assertEquals(0, lvAdd.getAdapter().getCount());

		list.findViewById(R.id.btnAdd).performClick();
		Intent[] asked = new Intent[1];
		AddAddressActivity form = (AddAddressActivity) launchForResult(list, asked);
		type(form, R.id.txtName, "奶奶");
		// Rows 2, 1 and 3 give the province, city and area asserted below.
		pickRegion(form, 2, 1, 3);
		assertEquals("河北省", text(form, R.id.tvPro));
		assertEquals("唐山市", text(form, R.id.tvCity));
		assertEquals("开平区", text(form, R.id.tvArea));
		type(form, R.id.txtCode, "063000");
		type(form, R.id.txtAdd, "幸福路1号");
		form.findViewById(R.id.btnSubmit).performClick();
		waitFor(form::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The form's result code is handed to the list by hand. The list then reloads and shows
		// one row whose address line joins province and city.
		shadowOf(list).receiveResult(asked[0], shadowOf(form).getResultCode(), null);
		waitFor(() -> lvAdd.getAdapter().getCount() == 1);
		assertEquals("河北省唐山市", ((TextView) lvAdd.getAdapter().getView(0, null, lvAdd).findViewById(R.id.tvAdd)).getText().toString());

		// Long press, "修改": the form opens filled in; only the name is changed.
		lvAdd.getOnItemLongClickListener().onItemLongClick(lvAdd, null, 0, 0);
		// After the long press, menu item 111 opens the filled form with type "update". Only the
		// name is changed, and the stored area and postcode stay as they were.
		list.onContextItemSelected(new RoboMenuItem(111));
		form = (AddAddressActivity) launchForResult(list, asked);
		assertEquals("update", asked[0].getStringExtra("type"));
		assertEquals("开平区", text(form, R.id.tvArea));
		type(form, R.id.txtName, "外婆");
		form.findViewById(R.id.btnSubmit).performClick();
		waitFor(form::isFinishing);
		Store.Address a = stored(vip);
		assertEquals("外婆", a.name);
		assertEquals("开平区", a.area);
		assertEquals("063000", a.postcode);
		shadowOf(list).receiveResult(asked[0], Activity.RESULT_OK, null);
		waitFor(() -> "外婆".equals(((AddressModel) lvAdd.getAdapter().getItem(0)).getName()));

		// Long press, "删除".
		lvAdd.getOnItemLongClickListener().onItemLongClick(lvAdd, null, 0, 0);
		// Menu item 222 deletes the address on the server and removes its row.
		list.onContextItemSelected(new RoboMenuItem(222));
		waitFor(() -> lvAdd.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, stored(vip));
	}

	@Test
	public void formAsksForNameProvincePostcodeAndStreetInTurnAndSendsNothingTillThen() throws Exception {
		logIn(newUser());
		AddAddressActivity form = (AddAddressActivity) launch(new Intent(app, AddAddressActivity.class));
		String[] asks = { "请填写姓名", "请填写省", "请填写邮编", "请填写具体地址" };
		// Each submit toasts the first missing field, and the loop then fills only that field:
		// name, region, postcode. The fourth submit still lacks the street, so the form stays open
		// and nothing is stored. Rows 0, 0, 0 give the province and area checked after the loop.
		for (int i = 0; i < asks.length; i++) {
			form.findViewById(R.id.btnSubmit).performClick();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			if (i == 0)
				type(form, R.id.txtName, "奶奶");
			if (i == 1)
				pickRegion(form, 0, 0, 0);
			if (i == 2)
				type(form, R.id.txtCode, "100010");
		}
		assertEquals("北京市", text(form, R.id.tvPro));
		assertEquals("东城区", text(form, R.id.tvArea));
		assertFalse(form.isFinishing());
		assertEquals(null, stored(SPM.getUser(app, "spm_user").getVipId()));
	}

	/** The contacts dialog: nothing in the app opens it; shown here on the address form as its code allows. */
	@Test
	public void contactPickedInTheContactsDialogFillsTheForm() throws Exception {
		logIn(newUser());
		AddAddressActivity form = (AddAddressActivity) launch(new Intent(app, AddAddressActivity.class));
		AddressModel grandma = new AddressModel();
		grandma.setName("奶奶");
		grandma.setCity("唐山市");
		grandma.setPostcode("063000");
		grandma.setAddress("幸福路1号");
		AddressModel grandpa = new AddressModel();
		grandpa.setName("爷爷");
		// grandpa is row 0 and grandma row 1. Tapping row 1 closes the dialog, copies grandma's
		// fields into the form and makes her object the form's model.
		LinkmansDialog contacts = new LinkmansDialog(form, Arrays.asList(grandpa, grandma));
		contacts.show();
		ListView lv = contacts.findViewById(R.id.lv);
		assertEquals("奶奶", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvName)).getText().toString());
		tap(lv, 1);
		assertFalse(contacts.isShowing());
		assertEquals("奶奶", text(form, R.id.txtName));
		assertEquals("唐山市", text(form, R.id.tvCity));
		assertEquals("063000", text(form, R.id.txtCode));
		assertEquals("幸福路1号", text(form, R.id.txtAdd));
		assertTrue(form.model == grandma);
	}
}
