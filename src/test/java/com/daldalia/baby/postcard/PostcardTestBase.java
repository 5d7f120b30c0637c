package com.daldalia.baby.postcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.setting.views.SettingActivity;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.Store;

/** Helpers of the postcard tests: the way in from the settings screen, and data made through the app's client. */
abstract class PostcardTestBase extends AppTestBase {

	/** A new user logs in, opens the settings tab and taps "postcards": the postcard home. */
	PostCardActivity home() throws Exception {
		logIn(newUser());
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvPostcard).performClick();
		return (PostCardActivity) launch(nextStarted(1000));
	}

	/** Sends a request through the app's PostCard_Bll and returns the server's reply. */
	String call(Consumer<Handler> request) {
		String[] reply = new String[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = String.valueOf(msg.obj);
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** The logged-in user's new recipient address, made through the app's client; returns its id. */
	int addAddress(String name) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("name", name);
		p.put("province", "河北省");
		p.put("city", "唐山市");
		p.put("area", "开平区");
		p.put("postcode", "063000");
		p.put("address", "幸福路1号");
		call(h -> PostCard_Bll.getInstance().getNew_AddPCA(app, h, 1, p));
		int vip = SPM.getUser(app, "spm_user").getVipId();
		synchronized (server.store) {
			int id = 0;
			for (Store.Address a : server.store.addresses)
				if (a.vip == vip)
					id = Math.max(id, a.id);
			return id;
		}
	}

	/** A new card of the logged-in user on template 2 (no photo), made through the app's client; returns its id. */
	int addCard(String pcaids, String content) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("modelid", "2");
		p.put("content", content);
		p.put("pcaids", pcaids);
		String reply = call(h -> PostCard_Bll.getInstance().getNew_AddPostCard(app, h, 1, p, new HashMap<>()));
		return new JSONObject(reply).getInt("cardid");
	}

	static Store.Card card(int id) {
		synchronized (server.store) {
			for (Store.Card c : server.store.cards)
				if (c.id == id)
					return c;
		}
		return null;
	}

	/** Writes a small JPEG, as the camera or the crop screen does. */
	static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xffc87828);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps a row of a list or grid. */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The activity a screen asked for with startActivityForResult, started as the host does. */
	static Activity launchForResult(Activity from, Intent[] asked) throws Exception {
		asked[0] = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(asked[0].getComponent().getClassName()).asSubclass(Activity.class), asked[0])
				.setup().get();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
