package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.geekhome.act.SendBindingAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.act.UnBindingDeviceAct;
import com.example.geekhome.been.Device;
import com.example.geekhome.util.ConstServerMethod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a device to the user (SendBindingAct) and unbinding it (UnBindingDeviceAct), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
	/**
	 * A relative path, resolved against the directory the tests run in.
	 */
	private static final Path MAIL = Paths.get("target/stub/mail.log");

	/**
	 * fields are name and value pairs in turn, posted with the app's session cookie.
	 */
	private static String call(Application app, String... fields) throws Exception {
		return TestSupport.post("/geekhome/geekhBindingServlet", ConstServerMethod.getCookie(app), fields);
	}

	/** The user's bound devices as the backend holds them (SB). */
	private static JSONArray bound(Application app) throws Exception {
		return new JSONObject(call(app, "method", "SB", "sessionid", ConstServerMethod.getSessionId(app))).getJSONArray("obj");
	}

	/** The binding code of the last mail to this address, as the user reads it in the mail. */
	private static String mailedCode(String email) throws Exception {
		// No log means no mail was sent yet.
		if (!Files.exists(MAIL)) {
			return null;
		}
		String code = null;
		// Mails are separated by a blank line. A later match replaces an earlier one, so the
		// newest code wins. The "To: " line must end right after the address, so another address
		// that only starts with this one does not match.
		for (String mail : new String(Files.readAllBytes(MAIL), StandardCharsets.UTF_8).split("\n\n")) {
			Matcher m = Pattern.compile("验证码：(\\w+)").matcher(mail);
			if (mail.contains("To: " + email + "\n") && m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}

	@Test
	public void bindsTheDeviceWithTheMailedCodeOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = TestSupport.login(app);
		String email = name + "@mail.example";
		// Unique for each run (nanoTime in upper-case hex), so a binding left from an earlier run
		// cannot satisfy the checks.
		String devid = "01A3" + Long.toHexString(System.nanoTime()).toUpperCase();
		SendBindingAct act = Robolectric.buildActivity(SendBindingAct.class,
				new Intent(app, SendBindingAct.class).putExtra("devid", devid)).setup().get();
		EditText mail = (EditText) act.findViewById(R.id.sendbindingtext);
		EditText code = (EditText) act.findViewById(R.id.sendcodeText);
		// The address field starts filled with the login name at the mail domain.
		assertEquals(email, mail.getText().toString());

		// A wrong address asks for nothing; the right one sends GV, and the code arrives by mail.
		mail.setText("not-an-address");
		act.findViewById(R.id.send_bindingbut).performClick();
		assertEquals("邮箱格式错误！！", ShadowToast.getTextOfLatestToast());
		// The invalid address got no mail.
		assertNull(mailedCode("not-an-address"));
		mail.setText(email);
		// No network at first: the button asks again once the network is back.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after it is taken away.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		act.findViewById(R.id.send_bindingbut).performClick();
		assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		act.findViewById(R.id.send_bindingbut).performClick();
		// The screen's dialog closing marks that the reply came back.
		TestSupport.waitFor("the code reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		String mailed = mailedCode(email);
		assertTrue(mailed != null && !mailed.isEmpty());

		// No code, then a wrong code: nothing is bound and the screen stays.
		act.findViewById(R.id.send_next).performClick();
		assertEquals("请填写验证码！！", ShadowToast.getTextOfLatestToast());
		// The prefix makes the code wrong while keeping the real code inside it.
		code.setText("zz" + mailed);
		act.findViewById(R.id.send_next).performClick();
		assertEquals("验证码错误！！", ShadowToast.getTextOfLatestToast());
		// Gives any binding wrongly started time to reach the backend before zero is asserted.
		Thread.sleep(1000);
		assertEquals(0, bound(app).length());
		assertFalse(act.isFinishing());

		// The mailed code (in capitals) binds the device under the default name and opens the device home,
		// once the binding went through (not while there is no network).
		code.setText(mailed.toUpperCase());
		shadowOf(cm).setActiveNetworkInfo(null);
		act.findViewById(R.id.send_next).performClick();
		assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(network);
		act.findViewById(R.id.send_next).performClick();
		TestSupport.waitFor("the binding reply", () -> act.isFinishing());
		assertEquals(SlHomeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The backend may record the binding after the screen has already finished, so this waits.
		TestSupport.waitFor("the binding", () -> bound(app).length() == 1);
		assertEquals(devid, bound(app).getJSONObject(0).getString("deviceId"));
		assertEquals("solong设备", bound(app).getJSONObject(0).getString("deviceName"));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void listsTheBoundDevicesAndUnbindsOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		String sid = ConstServerMethod.getSessionId(app);
		// Ids end with the session id, so they are unique to this login.
		for (String id : new String[] { "0A01", "0A02" }) {
			// Seeds the bindings straight on the backend (GV, then BI), without the mailed code.
			call(app, "method", "GV", "geekhDevice.deviceId", id + sid, "geekhDevice.deviceName", "灯" + id, "sessionid", sid);
			call(app, "method", "BI", "geekhDevice.deviceId", id + sid, "geekhDevice.deviceName", "灯" + id, "sessionid", sid);
		}
		UnBindingDeviceAct act = Robolectric.buildActivity(UnBindingDeviceAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.un_listView);
		// The list is filled once the backend answers, so this waits until both rows are there.
		TestSupport.waitFor("the device list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build a new row for each position.
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.un_text)).getText()).append(' ');
		}
		assertTrue(names.toString(), names.toString().contains("灯0A01") && names.toString().contains("灯0A02"));
		// Kept to check that the first device is the one removed.
		String first = ((Device) list.getAdapter().getItem(0)).getDeviceId();

		// The click works on a newly built row, so its handler comes from the adapter itself.
		list.getAdapter().getView(0, null, list).findViewById(R.id.un_image).performClick();
		TestSupport.waitFor("the unbinding", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功！！", ShadowToast.getTextOfLatestToast());
		JSONArray left = bound(app);
		assertEquals(1, left.length());
		assertFalse(left.getJSONObject(0).getString("deviceId").equals(first));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}
}
