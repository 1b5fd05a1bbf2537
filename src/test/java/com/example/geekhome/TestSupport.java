package com.example.geekhome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.example.geekhome.base.BaseList3Feagment;
import com.example.geekhome.bluetooth.BluetoothUtils;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.host.BleDevice;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Md5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared by the tests: waiting for replies that arrive on other threads, a fresh user on the
 * backend stand-in, logged in and stored as LoginAct stores it, and the device connected.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Idles the main looper until done() holds; fails after 15 seconds. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Posts form fields (name, value, ...) to the backend with the session's cookie; returns the body. */
	public static String post(String path, String cookie, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("https://www.appserver.example" + path).openConnection();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (fields.length > 0) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			String reply = bytes.toString("UTF-8");
			return path.startsWith("/getSessionIdServlet") ? reply + "\n" + connection.getHeaderField("Set-Cookie") : reply;
		}
	}

	/** Fails if a request that carried this session reached the backend over plain http (the stand-in logs those). */
	public static void sentOverHttps(String sid) throws Exception {
		Path log = Paths.get("target/stub/cleartext.log");
		if (Files.exists(log)) {
			for (String line : Files.readAllLines(log)) {
				assertFalse("over http: " + line, line.startsWith(sid + " "));
			}
		}
	}

	/**
	 * Connects to the device as the device page does (InstanceService.initialize, then BluetoothUtils.binding); Brocat
	 * reports the link on that page's two labels, which get plain TextViews here.
	 */
	public static void connectDevice(Activity activity) throws Exception {
		BaseList3Feagment.fragment_v_textView1 = new TextView(activity);
		BaseList3Feagment.fragment_v_textview2 = new TextView(activity);
		InstanceService.initialize(BleDevice.ADDRESS);
		BluetoothUtils.binding(activity);
		waitFor("the device's services", () -> InstanceService.getmGattCharacteristics() != null);
	}

	/** Registers a new user (password "secret1") and logs it in; returns its name. */
	public static String login(Context context) throws Exception {
		String name = "u" + System.nanoTime();
		String[] session = post("/getSessionIdServlet", null).split("\n");
		String sid = session[0].split("/")[0];
		String cookie = session[1];
		String password = Md5.toMd5("secret1");
		post("/geekhome/userServlet", cookie, "method", "r", "user.userName", name, "user.password", password,
				"user.email", name + "@mail.example", "sessionid", sid);
		JSONObject user = new JSONObject(post("/geekhome/userServlet", cookie, "method", "l", "user.userName", name,
				"user.password", password, "sessionid", sid)).getJSONObject("user");
		ConstServerMethod.setSessionId(context, sid);
		ConstServerMethod.setCookie(context, cookie);
		ConstServerMethod.setToken(context, user.getString("token"));
		ConstServerMethod.setuserName(context, name);
		ConstServerMethod.setPhone(context, user.getString("phone"));
		ConstServerMethod.setEmail(context, user.getString("email"));
		ConstServerMethod.setUserId(context, user.getString("userId"));
		ConstServerMethod.setIslogin(context, "islogin");
		return name;
	}
}
