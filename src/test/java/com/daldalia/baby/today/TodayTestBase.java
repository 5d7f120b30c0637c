package com.daldalia.baby.today;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.utils.SPM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Helpers of the Today/record tests: records and follows made through the app's own BLLs. */
abstract class TodayTestBase extends AppTestBase {
	/** Sends a request through a BLL and runs the looper until its reply arrives. */
	static String reply(Consumer<Handler> send) {
		final String[] body = new String[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				body[0] = msg.obj.toString();
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	static File file(String name, byte[] data) throws Exception {
		File f = File.createTempFile("today", name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** Adds a record of the logged-in user, as the app's upload does; returns its id. */
	long addRecord(String title, int type, boolean sound) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("babycode", SPM.getUser(app, "spm_user").getBabyCode());
		params.put("recordtype", String.valueOf(type));
		params.put("title", title);
		params.put("hassound", sound ? "1" : "0");
		params.put("latitude", "");
		params.put("longitude", "");
		params.put("showstate", "2");
		Map<String, File> files = new HashMap<>();
		files.put("record", file(type == 2 ? ".mp4" : ".jpg", JPEG));
		if (sound)
			files.put("sound", file(".amr", new byte[] { 1, 2, 3 }));
		String body = reply(h -> AddRecordBll.getInstance().addRecord(app, h, 1, params, files));
		assertTrue(body, body.contains("\"resultcode\":1"));
		synchronized (server.store) {
			return server.store.records.get(server.store.records.size() - 1).id;
		}
	}

	/** The logged-in user follows that user, as the follow buttons do. */
	void follow(int vipid) {
		String body = reply(h -> SettingBll.getInstance().SetAddFansItem(app, h, 1, String.valueOf(vipid), 0));
		assertTrue(body, body.contains("\"resultcode\":1"));
	}

	static int vipId() {
		return SPM.getUser(org.robolectric.RuntimeEnvironment.getApplication(), "spm_user").getVipId();
	}

	/** Logs in (a second time, so the app goes on to the tabs) and returns the Today tab's intent. */
	Intent todayTab(String email) throws Exception {
		Intent next = logIn(email);
		if (!next.getComponent().getClassName().equals(TabHome.class.getName()))
			next = logIn(email);
		TabHome home = (TabHome) launch(next);
		// Robolectric's TabHost does not start tab contents: the test starts the tab's intent.
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
				((ShadowTabHost) Shadow.extract(home.getTabHost())).getSpecByTag("Today"))).getContentAsIntent();
	}
}
