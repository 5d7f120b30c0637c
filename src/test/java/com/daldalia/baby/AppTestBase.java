package com.daldalia.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.EditText;

import com.daldalia.baby.addrecord.bll.AddRecordBll;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.bll.BaseBLL;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.Store;
import stubserver.StubServer;

/** Starts the stub server once, points the app's server-address preference at it, and runs the host's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TabHostAsOnDevice.class)
public abstract class AppTestBase {
	protected static final String PASSWORD = "secret1";
	protected static StubServer server;
	private static int users;
	protected Application app;

	@Before
	public void pointAtStubServer() throws Exception {
		if (server == null) {
			server = new StubServer();
			server.start(0);
		}
		app = RuntimeEnvironment.getApplication();
		// The BLLs keep their first dao, and with it the first test's database, for the process's
		// life (one app on a device); each test starts on its own.
		AddRecordBll.getInstance().setCacheDAOInstances(false);
		FireLandBLL.getInstance().setCacheDAOInstances(false);
		app.getSharedPreferences(BabyApp.PREF_IP, 0).edit().putString(BabyApp.PREF_KEY_IP, server.base()).commit();
	}

	/** Lets the replies and pictures still on their way land in this test, and not in the next one's start. */
	@After
	public void finishBackgroundWork() {
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(AppTestBase::loading));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean loading(StackTraceElement[] stack) {
		for (StackTraceElement e : stack)
			if (e.getClassName().startsWith(ImageLoader.class.getName()) || e.getClassName().startsWith(BaseBLL.class.getName()))
				return true;
		return false;
	}

	/** Runs the main looper until the condition holds: the server's replies arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app asked the host to start, waiting up to the given time for it. */
	protected Intent nextStarted(long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return next;
	}

	/** Starts the activity an intent names, as the host does. */
	protected static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers a new user on the stub server, as the register screen does; returns its e-mail. */
	protected static String newUser() throws IOException {
		users++;
		String email = "user" + users + "@example.com";
		String form = "LoginName=" + URLEncoder.encode(email, "UTF-8") + "&Password=" + MD5.getInstance().getMD5ofStr(PASSWORD)
				+ "&NickName=user" + users + "&Phone=&MobileType=1&MobileCode=1&city=" + URLEncoder.encode("北京", "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "Reg.aspx").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200)
			throw new IOException("Reg.aspx answered " + c.getResponseCode());
		c.getInputStream().close();
		return email;
	}

	/** Logs in on the login screen as a person does; returns the screen the app goes on to. */
	protected Intent logIn(String email) {
		Activity login = Robolectric.buildActivity(User_LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txtUserEmail)).setText(email);
		((EditText) login.findViewById(R.id.txtUserPassword)).setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		return nextStarted(10000);
	}

	/** The stub server's id of the user with that e-mail. */
	protected static int vip(String email) {
		synchronized (server.store) {
			for (Store.User u : server.store.users)
				if (u.loginName.equals(email))
					return u.id;
		}
		throw new AssertionError("no user " + email);
	}

	protected static String nick(int vip) {
		synchronized (server.store) {
			return server.store.user(vip).nickname;
		}
	}

	/** Posts a page as the user with that vipid (its cookie), as another user's phone would; returns the reply. */
	protected static String post(String page, int vip, Object... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
		return send(page, vip, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A 1x1 JPEG. */
	protected static final byte[] JPEG = Store.CONFIG_JPEG;

	/** Adds a public picture record with that title as that user, through AddRecord.aspx; returns its id. */
	protected static long addRecord(int vip, String title) throws IOException {
		String boundary = "----test" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] fields = { "recordtype", "1", "title", title, "hassound", "0", "showstate", "2" };
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"record\"; filename=\"baby.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(JPEG);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		send("AddRecord.aspx", vip, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		synchronized (server.store) {
			return server.store.records.get(server.store.records.size() - 1).id;
		}
	}

	private static String send(String page, int vip, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + page).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "vipid=" + vip);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!reply.contains("\"resultcode\":1"))
			throw new IOException(page + " answered " + reply);
		return reply;
	}

	/** The host shows the current tab's screen: Robolectric's TabHost only records its intent, so start it here. */
	protected static Activity currentTab(TabHome tabs) throws ClassNotFoundException {
		return launch(shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** As on a device, selecting the tab that is already current does not call the tab listener again. */
	@Implements(TabHost.class)
	public static class TabHostAsOnDevice extends ShadowTabHost {
		@Implementation
		@Override
		protected void setCurrentTabByTag(String tag) {
			if (!tag.equals(getCurrentTabTag()))
				super.setCurrentTabByTag(tag);
		}
	}
}
