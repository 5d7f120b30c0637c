package com.daldalia.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.utils.MD5;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stub server once, points the app's server-address preference at it, and runs the host's part. */
@RunWith(RobolectricTestRunner.class)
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
		app.getSharedPreferences(BabyApp.PREF_IP, 0).edit().putString(BabyApp.PREF_KEY_IP, server.base()).commit();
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
}
