package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.geekhome.act.HistoryAct;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.ShareAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.act.SuActivity;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.fragment.SLViewpagerfragment1;
import com.example.geekhome.host.BleDevice;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.CRC8;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.view.MyViewPager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The device home (SlHomeAct) without the device: pages, buttons, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * Runs before every test, so no static state from an earlier test leaks into the next.
	 */
	@Before
	public void standIns() {
		HostStandIns.install();
		// With no GATT characteristics, no device counts as connected until connect() runs.
		InstanceService.setmGattCharacteristics(null);
		// myMediaPlayer is static, so a player left by an earlier test would otherwise still be
		// seen here.
		SlHomeAct.myMediaPlayer = null;
		// No packet has come yet (the control page's battery timer reads the last one at once).
		org.robolectric.util.ReflectionHelpers.setStaticField(com.example.geekhome.bluetooth.Brocat.class, "dianliang", null);
	}

	/** Opens SlHomeAct the way the app does: MainActivity's first button. */
	static SlHomeAct openHome() throws Exception {
		// Logs in first, so the screens and the backend checks below have a session to use.
		TestSupport.login(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		// Robolectric does not launch a started activity itself, so the intent MainActivity sent
		// is replayed into a new SlHomeAct.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SlHomeAct.class, intent).setup().get();
	}

	/** Connects the device as the app does once it knows the address (Fragment3's labels are the device tab's). */
	static void connect(SlHomeAct home) throws Exception {
		TestSupport.connectDevice(home);
		// The id the device reported (Brocat stores it when Fragment3 reads it).
		home.getSharedPreferences("deviesId", 0).edit().putString("deviesId", BleDevice.ID).commit();
	}

	static void sent(String what, byte[] frame) throws Exception {
		TestSupport.waitFor(what, () -> java.util.Arrays.equals(frame, BleDevice.lastFrame()));
	}

	/**
	 * Joins the adapter's items with commas and no trailing comma: two items "关" and "开" give
	 * "关,开", and an empty adapter gives "".
	 */
	static String texts(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(list.getAdapter().getItem(i)).append(i + 1 < list.getAdapter().getCount() ? "," : "");
		}
		return s.toString();
	}

	/**
	 * Takes the first eight ints, each cut to a byte ((byte) 0xFA is -6), and ignores any more;
	 * fewer than eight throws. The ninth byte is CRC8.calcCrc8 of the array while that byte is
	 * still zero.
	 */
	static byte[] frame(int... b) {
		byte[] f = new byte[9];
		for (int i = 0; i < 8; i++) {
			f[i] = (byte) b[i];
		}
		f[8] = CRC8.calcCrc8(f);
		return f;
	}

	@Test
	public void pagesSwitchAndBackStopsTheMusicAndCloses() throws Exception {
		SlHomeAct home = openHome();
		MyViewPager pager = (MyViewPager) home.findViewById(R.id.slhome_viewpager);
		View control = home.findViewById(R.id.sl_control), pattern = home.findViewById(R.id.sl_pattern);
		// The selected tab shows home_bg2 and the other tab home_bg1.
		int selected = home.getResources().getColor(R.color.home_bg2), other = home.getResources().getColor(R.color.home_bg1);
		pattern.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, ((ColorDrawable) pattern.getBackground()).getColor());
		assertEquals(other, ((ColorDrawable) control.getBackground()).getColor());
		control.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(selected, ((ColorDrawable) control.getBackground()).getColor());
		assertEquals(other, ((ColorDrawable) pattern.getBackground()).getColor());

		// The reference is kept because going back nulls the static, and the player's state is
		// checked after that.
		android.media.MediaPlayer player = SlHomeAct.myMediaPlayer;
		assertNotNull(player);
		home.findViewById(R.id.slhome_back).performClick();
		assertNull(SlHomeAct.myMediaPlayer);
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(home.isFinishing());

		// BACK: stops the player and closes; with no player left it still closes.
		for (boolean withPlayer : new boolean[] { true, false }) {
			// A new screen each pass, so that a new static player is created.
			home = openHome();
			player = SlHomeAct.myMediaPlayer;
			// Releasing the player here already puts it in END, so the END check below still holds
			// on the pass with no player.
			if (!withPlayer) {
				SlHomeAct.myMediaPlayer.release();
				SlHomeAct.myMediaPlayer = null;
			}
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertNull(SlHomeAct.myMediaPlayer);
			assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void controlPageDrivesTheDevice() throws Exception {
		SlHomeAct home = openHome();
		connect(home);
		// gear is static and read when frames are built, so it is fixed here for the frames
		// expected below.
		UtilDates.gear = 1;
		ListView onOff = (ListView) home.findViewById(R.id.child_list5);
		home.findViewById(R.id.c_zhong).performClick();
		sent("start", frame(0xFA, 0, 0, 1, 1, 1, 0, 0));
		assertTrue(BleDevice.isOn());
		assertEquals("开", texts(onOff));
		home.findViewById(R.id.c_zuo).performClick();
		sent("left", frame(0xFA, 0, 0, 1, 1, 0, 0, 0));
		assertEquals("顺时针", texts((ListView) home.findViewById(R.id.child_list1)));
		home.findViewById(R.id.c_you).performClick();
		sent("right", frame(0xFA, 0, 0, 1, 0, 0, 0, 0));
		assertEquals("逆时针", texts((ListView) home.findViewById(R.id.child_list4)));
		home.findViewById(R.id.c_shang).performClick();
		// Up clicks are grouped within a short window (see upAndDownBurstsPickTheirTask), so a
		// second passes before the frame is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		sent("speed", frame(0xFA, 0, 0, 2, 0, 0, 0, 0));
		assertEquals("频率B", texts((ListView) home.findViewById(R.id.child_list2)));
		// The battery comes from the device's status packet.
		TextView battery = (TextView) home.findViewById(R.id.dianliang);
		TestSupport.waitFor("battery", () -> "87%".equals(battery.getText().toString()));
		// The carousel turns every 2 s.
		android.support.v4.view.ViewPager carousel = (android.support.v4.view.ViewPager) home.findViewById(R.id.sl1_viewpager);
		int page = carousel.getCurrentItem();
		// Four seconds allow two 2 s turns; only a change of page is asserted, not which page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotEquals(page, carousel.getCurrentItem());

		Thread.sleep(1000); // the start's upload reaches the backend before the stop's
		home.findViewById(R.id.c_zhong).performClick();
		sent("stop", frame(0xFA, 0, 0, 0, 0, 2, 0, 0));
		assertFalse(BleDevice.isOn());
		// Entries are listed newest first: the stop's "关" comes before the start's "开".
		assertEquals("关,开", texts(onOff));
		// The backend holds one finished use (start and end).
		String sid = com.example.geekhome.util.ConstServerMethod.getSessionId(home);
		String cookie = com.example.geekhome.util.ConstServerMethod.getCookie(home);
		// Asks the backend (HI) for this device's history and retries until exactly one record
		// comes back.
		TestSupport.waitFor("use recorded", () -> new JSONObject(TestSupport.post("/geekhome/bindingHistoryServlet", cookie,
				"method", "HI", "geekhDevice.deviceId", BleDevice.ID, "sessionid", sid)).getJSONArray("obj").length() == 1);
	}

	@Test
	public void touchPromptStopsAndRestarts() throws Exception {
		SlHomeAct home = openHome();
		connect(home);
		home.findViewById(R.id.c_zhong).performClick();
		sent("start", frame(0xFA, 0, 0, 1, 1, 1, 0, 0));
		// button1 in this screen is the touch prompt, not MainActivity's button1.
		View prompt = home.findViewById(R.id.button1);
		assertNotEquals(View.VISIBLE, prompt.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(View.VISIBLE, prompt.getVisibility());
		// The prompt is moved to a position with both offsets at least 1 when it shows.
		assertTrue(prompt.getTranslationX() >= 1 && prompt.getTranslationY() >= 1);
		prompt.performClick();
		assertNotEquals(View.VISIBLE, prompt.getVisibility());
		sent("all motors", frame(0xFA, 7, 1, 7, 1, 1, 0, 0));
		// The prompt stays hidden through the whole pause after the tap.
		for (int s = 1; s <= 20; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotEquals("second " + s, View.VISIBLE, prompt.getVisibility());
			if (s == 5) {
				sent("stop", frame(0xFA, 0, 0, 0, 0, 2, 0, 0));
			}
		}
		sent("start again", frame(0xFA, 0, 0, 1, 1, 1, 0, 0));
		assertTrue(BleDevice.isOn());
		// One cycle runs on: hidden 5 s, shown 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (int s = 0; s < 20; s++) {
			assertEquals("second " + s, s % 10 >= 5, prompt.getVisibility() == View.VISIBLE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Stopping the cycle in the pause after a tap ends both: the device stays off, the prompt hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, prompt.getVisibility());
		prompt.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		home.findViewById(R.id.c_zhong).performClick();
		sent("stop", frame(0xFA, 0, 0, 0, 0, 2, 0, 0));
		// After 30 s on the looper, the sleep lets background work finish, and the idle runs
		// whatever it posted back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BleDevice.isOn());
		assertNotEquals(View.VISIBLE, prompt.getVisibility());
		// Started again, it prompts again.
		home.findViewById(R.id.c_zhong).performClick();
		// A new start runs the 15 s wait before the prompt from the beginning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(View.VISIBLE, prompt.getVisibility());
	}

	@Test
	public void controlPageTimersEndWithIt() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		// Built through the controller rather than openHome, so the test can pause, stop and
		// destroy the screen itself.
		ActivityController<SlHomeAct> controller = Robolectric.buildActivity(SlHomeAct.class, shadowOf(main).getNextStartedActivity()).setup();
		// The fragment is kept by reflection, so its handler can be checked after the screen is
		// gone.
		SLViewpagerfragment1 page = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "slViewpagerfragment1");
		View prompt = controller.get().findViewById(R.id.button1);
		controller.get().findViewById(R.id.c_zhong).performClick();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// No battery poll, no page turn and no prompt after the page is gone.
		Thread.sleep(2500);
		// The 2.5 s sleep is longer than the carousel's 2 s turn, so a timer still running would
		// have queued its message by now.
		assertFalse(page.mhandler.hasMessages(2));
		assertFalse(page.mhandler.hasMessages(3));
		for (int s = 1; s <= 20; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotEquals("second " + s, View.VISIBLE, prompt.getVisibility());
		}
	}

	@Test
	public void upAndDownBurstsPickTheirTask() throws Exception {
		SlHomeAct home = openHome();
		UtilDates.gear = 1;
		home.findViewById(R.id.c_zhong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView ups = (ListView) home.findViewById(R.id.child_list2), downs = (ListView) home.findViewById(R.id.child_list3);
		View up = home.findViewById(R.id.c_shang), down = home.findViewById(R.id.c_xia);
		// Two clicks on up within the window step down (one steps up: controlPageDrivesTheDevice).
		up.performClick();
		up.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率F", texts(downs));
		// One click on down steps down; two within the window step up.
		down.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The downs list grows newest first: E from this click, then F from the up burst.
		assertEquals("频率E,频率F", texts(downs));
		down.performClick();
		down.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率F", texts(ups));
		// BY holds the last frame built.
		assertArrayEquals(frame(0xFA, 0, 0, 6, 1, 0, 0, 0), UtilDates.BY);
	}

	@Test
	public void patternPageButtonsOpenTheirScreens() throws Exception {
		SlHomeAct home = openHome();
		int[] buttons = { R.id.twelve, R.id.child_like, R.id.child_likes, R.id.child_history, R.id.child_share };
		Class<?>[] screens = { SuActivity.class, LikeAct.class, LikeAct.class, HistoryAct.class, ShareAct.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// screen's intent.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertFalse(next.hasExtra("is"));
		}
		// Voice: below the threshold only its message; past it LikeAct in voice mode.
		View voice = home.findViewById(R.id.yuyin);
		SeekBar slider = (SeekBar) home.findViewById(R.id.mySeekBar);
		voice.performClick();
		assertEquals("请将滑块滑到最右侧再点击", ShadowToast.getTextOfLatestToast());
		// Null shows that no screen was started.
		assertNull(shadowOf(home).getNextStartedActivity());
		slider.setProgress(20);
		assertEquals("请将滑块滑到右侧", ShadowToast.getTextOfLatestToast());
		slider.setProgress(80);
		// Lets work the slider posted run before the click, so the click sees the new position.
		shadowOf(Looper.getMainLooper()).idle();
		voice.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LikeAct.class.getName(), next.getComponent().getClassName());
		// The extra "is", with the value "is", is what puts LikeAct into voice mode.
		assertEquals("is", next.getStringExtra("is"));
	}
}
