package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.LoginAct;
import com.example.geekhome.act.RelationBluetoothAct;
import com.example.geekhome.act.SendBindingAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.base.BaseList3Feagment;
import com.example.geekhome.bluetooth.BluetoothUtils;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.bluetooth.newSreviceme;
import com.example.geekhome.fragment.Fragment3;
import com.example.geekhome.host.BleDevice;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Contents;
import com.example.geekhome.view.TabLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 设备 with the BLE device stand-in: finding the device, the tab's state, battery and history, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
	private Application app;

	@Before
	public void setUp() {
		HostStandIns.install();
		app = RuntimeEnvironment.getApplication();
		// What earlier tests left in the app's statics and stored login.
		BaseList3Feagment.address = null;
		Contents.devids = null;
		InstanceService.mGattCharacteristics = null;
		ConstServerMethod.setAddress(app, null);
		ConstServerMethod.setRelationName(app, null);
		ConstServerMethod.setIslogin(app, null);
		ConstServerMethod.setSessionId(app, null);
		ConstServerMethod.setCookie(app, null);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A user's pause before the next tap (2 s): the device's reads and the backend's replies land. */
	private static void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	/** The live java.util.Timer threads. */
	private static int timers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getName().startsWith("Timer-") ? 1 : 0;
		}
		return n;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** MainActivity's second button, HomeActivity, tab 设备. */
	private static ActivityController<HomeActivity> deviceTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		((TabLayout) home.get().findViewById(R.id.tablinearlayout)).getChildAt(2).performClick();
		idle(0);
		return home;
	}

	private static String started(HomeActivity home) {
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void relationScreenFindsAndRemembersTheDevice() throws Exception {
		RelationBluetoothAct act = Robolectric.buildActivity(RelationBluetoothAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.bluetooth_list);
		assertEquals("未关联到设备", text(act.getWindow().getDecorView(), R.id.reation_text));
		idle(3000);
		// Heard twice, listed once; the scan ended without the "nothing found" row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(BleDevice.NAME, text(row, R.id.device_name));
		assertEquals(BleDevice.ADDRESS, text(row, R.id.device_address));
		assertEquals(View.VISIBLE, act.findViewById(R.id.relation_text_view).getVisibility());
		list.performItemClick(row, 0, 0);
		assertEquals(BleDevice.ADDRESS, ConstServerMethod.getAddress(app));
		assertEquals(BleDevice.NAME, ConstServerMethod.getRelationName(app));
		assertTrue(act.isFinishing());

		// Out of reach: one "nothing found" row that picks nothing; rescanning finds the device again.
		BleDevice.setVisible(false);
		act = Robolectric.buildActivity(RelationBluetoothAct.class).setup().get();
		ListView empty = (ListView) act.findViewById(R.id.bluetooth_list);
		assertEquals(BleDevice.NAME, text(act.getWindow().getDecorView(), R.id.reation_text));
		idle(3000);
		assertEquals(1, empty.getAdapter().getCount());
		View none = empty.getAdapter().getView(0, null, empty);
		assertEquals("未发现设备", text(none, R.id.device_name));
		empty.performItemClick(none, 0, 0);
		assertFalse(act.isFinishing());
		BleDevice.setVisible(true);
		act.findViewById(R.id.relation_text_view).performClick();
		idle(3000);
		assertEquals(BleDevice.ADDRESS, ((android.bluetooth.BluetoothDevice) empty.getAdapter().getItem(0)).getAddress());
		act.findViewById(R.id.back_reltion).performClick();
		assertTrue(act.isFinishing());

		// Bluetooth off: the screen asks for it and finds the device once it is on; after the pick no rescan goes on.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		ActivityController<RelationBluetoothAct> off = Robolectric.buildActivity(RelationBluetoothAct.class).setup();
		off.pause();
		shadowOf(adapter).setEnabled(true);
		off.resume();
		idle(1000);
		list = (ListView) off.get().findViewById(R.id.bluetooth_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		off.pause().stop().destroy();
		for (int i = 0; i < 8; i++) {
			idle(500);
			assertTrue("no scan after the pick", shadowOf(adapter).getLeScanCallbacks().isEmpty());
		}

		// A phone without BLE: the screen says so, closes and starts no scan.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		act = Robolectric.buildActivity(RelationBluetoothAct.class).setup().get();
		assertEquals("不支持蓝牙设备", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void tabConnectsAndShowsTheBoundDevicesBatteryAndHistory() throws Exception {
		TestSupport.login(app);
		String sid = ConstServerMethod.getSessionId(app), cookie = ConstServerMethod.getCookie(app);
		String bindings = "/geekhome/geekhBindingServlet", uses = "/app/bindingHistoryServlet";
		TestSupport.post(bindings, cookie, "method", "GV", "geekhDevice.deviceId", BleDevice.ID, "geekhDevice.deviceName", "卧室", "sessionid", sid);
		assertEquals("1", new JSONObject(TestSupport.post(bindings, cookie, "method", "BI", "geekhDevice.deviceId", BleDevice.ID,
				"geekhDevice.deviceName", "卧室", "sessionid", sid)).getString("state"));
		try {
			TestSupport.post(uses, cookie, "method", "US", "condition", "1", "geekhBdHistory.startTime", "2026/12/01 10:00:00",
					"geekhDevice.deviceId", BleDevice.ID, "sessionid", sid);
			TestSupport.post(uses, cookie, "method", "US", "condition", "0", "geekhBdHistory.endTime", "2026/12/01 10:30:05",
					"geekhDevice.deviceId", BleDevice.ID, "sessionid", sid);
			BleDevice.setBattery(64);
			ConstServerMethod.setAddress(app, BleDevice.ADDRESS);

			HomeActivity home = deviceTab().get();
			View root = home.getWindow().getDecorView();
			TestSupport.waitFor("the connection", () -> text(root, R.id.fragment_v_textView1).equals("蓝牙已连接"));
			TestSupport.waitFor("the battery", () -> text(root, R.id.fragment_v_textView2).equals("64%"));
			home.findViewById(R.id.fragment3_action_btn).performClick();
			assertEquals(SlHomeAct.class.getName(), started(home));

			// The use history is asked for by the id the device reported.
			TabLayout tabs = (TabLayout) home.findViewById(R.id.tablinearlayout);
			tabs.getChildAt(0).performClick();
			tabs.getChildAt(2).performClick();
			idle(0);
			TestSupport.waitFor("the connection again", () -> text(root, R.id.fragment_v_textView1).equals("蓝牙已连接"));
			settle();
			home.findViewById(R.id.fragment3_action_btn).performClick();
			assertEquals(SlHomeAct.class.getName(), started(home));
			ListView history = (ListView) home.findViewById(R.id.fragment3_listView);
			TestSupport.waitFor("the history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
			View row = history.getAdapter().getView(0, null, history);
			assertEquals("卧室", text(row, R.id.item_textView1));
			assertEquals("2026/12/01 10:00:00", text(row, R.id.item_textView2));
			assertEquals("00:30:05", text(row, R.id.item_textView3));

			// Each tap's binding check keeps the one battery timer, not one more; the checks and the history
			// asked for again by the tab's new view join the one request queue.
			int timers = timers(), threads = Thread.getAllStackTraces().size();
			for (int i = 0; i < 3; i++) {
				home.findViewById(R.id.fragment3_action_btn).performClick();
			}
			tabs.getChildAt(0).performClick();
			tabs.getChildAt(2).performClick();
			idle(0);
			settle();
			assertEquals(timers, timers());
			assertTrue(Thread.getAllStackTraces().size() < threads + 4);
			TestSupport.sentOverHttps(sid);
		} finally {
			TestSupport.post(bindings, cookie, "method", "nb", "geekhDevice.deviceId", BleDevice.ID, "sessionid", sid);
		}
	}

	@Test
	public void actionButtonAndRows() throws Exception {
		ActivityController<HomeActivity> controller = deviceTab();
		HomeActivity home = controller.get();
		View button = home.findViewById(R.id.fragment3_action_btn);
		button.performClick();
		assertEquals("请连接蓝牙再使用", ShadowToast.getTextOfLatestToast());
		for (int row : new int[] { R.id.fragment3_rel2, R.id.fragment3_rel3, R.id.fragment3_rel4 }) {
			ShadowToast.reset();
			home.findViewById(row).performClick();
			assertEquals(app.getString(R.string.pleasewait), ShadowToast.getTextOfLatestToast());
		}
		home.findViewById(R.id.fragment3_rel1).performClick();
		assertEquals(RelationBluetoothAct.class.getName(), started(home));

		// Back from relating the device (another one was related earlier in this run), the tab connects to it.
		BaseList3Feagment.address = "C8:FD:19:4A:2B:0F";
		ConstServerMethod.setAddress(app, BleDevice.ADDRESS);
		controller.pause().resume();
		TestSupport.waitFor("the connection", () -> text(home.getWindow().getDecorView(), R.id.fragment_v_textView1).equals("蓝牙已连接"));
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请先登陆", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(LoginAct.class.getName(), started(home));

		// Logged in, the device not bound to the user: the binding screen, handed the device's id.
		TestSupport.login(app);
		Intent next = null;
		for (int i = 0; i < 30 && next == null; i++) {
			button.performClick();
			next = shadowOf(home).getNextStartedActivity();
			Thread.sleep(200);
			idle(0);
		}
		assertEquals(SendBindingAct.class.getName(), next.getComponent().getClassName());
		assertEquals(BleDevice.ID, next.getStringExtra("devid"));

		// Back from binding it, the first tap opens the device home.
		String sid = ConstServerMethod.getSessionId(app), cookie = ConstServerMethod.getCookie(app);
		String bindings = "/geekhome/geekhBindingServlet";
		TestSupport.post(bindings, cookie, "method", "GV", "geekhDevice.deviceId", BleDevice.ID, "geekhDevice.deviceName", "卧室", "sessionid", sid);
		TestSupport.post(bindings, cookie, "method", "BI", "geekhDevice.deviceId", BleDevice.ID, "geekhDevice.deviceName", "卧室", "sessionid", sid);
		try {
			controller.pause().resume();
			settle();
			button.performClick();
			assertEquals(SlHomeAct.class.getName(), started(home));
		} finally {
			TestSupport.post(bindings, cookie, "method", "nb", "geekhDevice.deviceId", BleDevice.ID, "sessionid", sid);
		}
	}

	@Test
	public void packetsAndCharacteristicsByPosition() throws Exception {
		ActivityController<HomeActivity> controller = deviceTab();
		View root = controller.get().getWindow().getDecorView();
		// Packets with byte 1 00 or FA (status) are no id, nor is one shorter than two bytes; byte 6 of the last
		// status packet is the battery.
		packet();
		packet(0x5B);
		packet(0x5B, 0x00, 1, 2, 3, 4, 5, 6, 7);
		packet(0x5B, 0xFA, 0, 0, 0, 0, 0x2D, 0, 0x11);
		assertNull(Contents.devids);
		assertNull(app.getSharedPreferences("deviesId", 0).getString("deviesId", null));
		// Any other packet is the device's id, stored as plain hex, and the tab shows the device.
		packet(0x01, 0x2B, 0x0A, 0xFF, 0, 0, 0x63, 0);
		Fragment3.handler.sendEmptyMessage(2);
		idle(0);
		assertEquals("012B0AFF00006300", Contents.devids);
		assertEquals("012B0AFF00006300", app.getSharedPreferences("deviesId", 0).getString("deviesId", null));
		assertEquals("蓝牙已连接", text(root, R.id.fragment_v_textView1));
		assertEquals("45%", text(root, R.id.fragment_v_textView2));

		assertFalse(InstanceService.subscribeToStatus()); // no groups before discovery: not subscribed yet, to be retried

		// Connected: the id is read from service 3, frames go to service 2's first characteristic.
		ConstServerMethod.setAddress(app, BleDevice.ADDRESS);
		controller.pause().resume();
		TestSupport.waitFor("the id", () -> BleDevice.ID.equals(Contents.devids));
		BleDevice.setBattery(33);
		byte[] frame = { (byte) 0xFA, 0, 0, 1, 1, 1, 0, 0, 0x62 };
		InstanceService.writeFrame(frame);
		TestSupport.waitFor("the frame", () -> BleDevice.lastFrame() != null);
		assertArrayEquals(frame, BleDevice.lastFrame());
		Thread.sleep(300);
		idle(0);
		Fragment3.handler.sendEmptyMessage(2);
		idle(0);
		assertEquals("33%", text(root, R.id.fragment_v_textView2));
		assertEquals(BleDevice.ID, app.getSharedPreferences("deviesId", 0).getString("deviesId", null));

		// The tab's view made again (detached and attached, as a back stack does) shows its kept rows.
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		Fragment tab = fragments.findFragmentById(R.id.fragment);
		fragments.beginTransaction().detach(tab).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(tab).commit();
		fragments.executePendingTransactions();
		assertTrue(root.findViewById(R.id.fragment3_action_btn).isShown());
	}

	private void packet(int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		BluetoothUtils.getBrocast().onReceive(app, new Intent(newSreviceme.ACTION_DATA_AVAILABLE).putExtra(newSreviceme.EXTRA_DATA, data));
	}
}
