package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.HomeAct;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.MusicAct;
import com.example.geekhome.act.SudokuAct;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.host.BleDevice;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.host.MusicLibrary;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.UtilDates;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** HomeAct: its carousel, its two pages (Child1 control, Child2 patterns), music and the voice entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static final byte[] ON = { (byte) 0xFA, 0, 0, 1, 1, 1, 0, 0, 0x62 };
	static final byte[] STOP = { (byte) 0xFA, 0, 0, 0, 0, 2, 0, 0, (byte) 0xC4 };

	@Before
	public void app() {
		HostStandIns.install();
		// HomeAct is the app's first screen: no other screen opened the database
		MainActivity.dataSplit = null;
		HomeActivity.dataSplit = null;
	}

	/** Connects the device as the device tab does, after any link an earlier test left. */
	static void connect(Activity act) throws Exception {
		InstanceService.mGattCharacteristics = null;
		InstanceService.service = null;
		TestSupport.connectDevice(act);
	}

	/** Waits until the device has accepted n frames; returns the last. */
	static byte[] sent(int n) throws Exception {
		TestSupport.waitFor(n + " frames", () -> BleDevice.frames().size() >= n);
		assertEquals(n, BleDevice.frames().size());
		return BleDevice.lastFrame();
	}

	/** A mode left running goes on writing to whatever device is connected later. */
	@After
	public void stopModes() {
		Cycle.flg = false;
		Cycle.flgs = false;
	}

	private static HomeAct home() {
		return Robolectric.buildActivity(HomeAct.class).setup().get();
	}

	private static int color(HomeAct act, int id) {
		return ((ColorDrawable) act.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void carouselPagesAndVoiceEntry() {
		HomeAct act = home();
		// the carousel steps every two seconds through its six pictures, then starts again
		ViewPager carousel = (ViewPager) act.findViewById(R.id.home_pager);
		for (int i = 0; i < 7; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(i % 6, carousel.getCurrentItem());
		}
		// control / pattern switch the page below and mark the chosen button
		ViewPager pages = (ViewPager) act.findViewById(R.id.viewpager);
		int chosen = act.getResources().getColor(R.color.home_bg2);
		act.findViewById(R.id.pattern).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(chosen, color(act, R.id.pattern));
		act.findViewById(R.id.control).performClick();
		assertEquals(0, pages.getCurrentItem());
		assertEquals(chosen, color(act, R.id.control));
		// a long press on the head opens the voice commands
		act.findViewById(R.id.hear).performLongClick();
		Intent voice = shadowOf(act).getNextStartedActivity();
		assertEquals(LikeAct.class.getName(), voice.getComponent().getClassName());
		assertEquals("is", voice.getStringExtra("is"));
	}

	@Test
	public void musicPlaysPausesAndSteps() {
		// the stored choice outlives a test (ConstServerMethod keeps its preferences)
		ConstServerMethod.setMusicOn(RuntimeEnvironment.getApplication(), "off");
		HomeAct act = home();
		TextView title = (TextView) act.findViewById(R.id.hometitle);
		View play = act.findViewById(R.id.switchs);
		assertEquals(MusicLibrary.TITLES[0], title.getText().toString());
		assertEquals(R.drawable.home_off, shadowOf(play.getBackground()).getCreatedFromResId());
		// steps while off change the song shown, not what plays
		act.findViewById(R.id.home_next).performClick();
		assertEquals(MusicLibrary.TITLES[1], title.getText().toString());
		assertFalse(act.myMediaPlayer.isPlaying());
		play.performClick();
		assertTrue(act.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.home_on, shadowOf(play.getBackground()).getCreatedFromResId());
		// back past the first song wraps to the last, which plays
		act.findViewById(R.id.home_last).performClick();
		act.findViewById(R.id.home_last).performClick();
		assertEquals(MusicLibrary.TITLES[2], title.getText().toString());
		assertEquals(DataSource.toDataSource(MusicLibrary.PATHS[2]), shadowOf(act.myMediaPlayer).getDataSource());
		assertTrue(act.myMediaPlayer.isPlaying());
		// the choice is kept: the next start plays at once
		assertTrue(home().myMediaPlayer.isPlaying());
		play.performClick();
		assertFalse(act.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.home_off, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void musicFollowsAShorterListAndEndsWithTheScreen() {
		ConstServerMethod.setMusicOn(RuntimeEnvironment.getApplication(), "on");
		ActivityController<HomeAct> controller = Robolectric.buildActivity(HomeAct.class).setup();
		HomeAct act = controller.get();
		act.findViewById(R.id.home_next).performClick();
		act.findViewById(R.id.home_next).performClick();
		// on the third song, the library keeps one song chosen: back here, that one plays
		controller.pause();
		MusicAct music = Robolectric.buildActivity(MusicAct.class).setup().get();
		MusicTest.tick((ListView) music.findViewById(R.id.listView2), 1);
		music.finish();
		controller.resume();
		assertEquals(MusicLibrary.TITLES[1], ((TextView) act.findViewById(R.id.hometitle)).getText().toString());
		MediaPlayer player = act.myMediaPlayer;
		assertTrue(player.isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static String top(HomeAct act, int list) {
		ListView view = (ListView) act.findViewById(list);
		return view.getCount() == 0 ? null : (String) view.getItemAtPosition(0);
	}

	@Test
	public void controlPageDrivesTheDevice() throws Exception {
		UtilDates.gear = 0;
		HomeAct act = home();
		connect(act);
		act.findViewById(R.id.c_zhong).performClick();
		assertEquals("开", top(act, R.id.child_list5));
		assertArrayEquals(ON, sent(1));
		assertTrue(BleDevice.isOn());
		act.findViewById(R.id.c_zuo).performClick();
		assertEquals("顺时针", top(act, R.id.child_list1));
		assertEquals(1, sent(2)[4]);
		act.findViewById(R.id.c_you).performClick();
		assertEquals("逆时针", top(act, R.id.child_list4));
		assertEquals(0, sent(3)[4]);
		// one click on "up" within the burst window steps the speed up (its list), two step it down (the other)
		act.findViewById(R.id.c_shang).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率A", top(act, R.id.child_list2));
		assertEquals(1, sent(4)[3]);
		act.findViewById(R.id.c_shang).performClick();
		act.findViewById(R.id.c_shang).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率F", top(act, R.id.child_list3));
		assertEquals(6, sent(5)[3]);
		act.findViewById(R.id.c_xia).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率E", top(act, R.id.child_list3));
		assertEquals(5, sent(6)[3]);
		// off clears the speed lists, and the lists hear of it at once
		act.findViewById(R.id.c_zhong).performClick();
		assertEquals("关", top(act, R.id.child_list5));
		assertNull(top(act, R.id.child_list2));
		assertNull(top(act, R.id.child_list3));
		assertArrayEquals(STOP, sent(7));
		assertFalse(BleDevice.isOn());
	}

	@Test
	public void patternPageShowsTheNewestEightModes() throws Exception {
		DataSplit db = new DataSplit(RuntimeEnvironment.getApplication());
		ArrayList<HistoryPojo> saved = new ArrayList<HistoryPojo>();
		for (int i = 1; i <= 9; i++) {
			HistoryPojo mode = new HistoryPojo();
			mode.setData(new ArrayList<String>(Arrays.asList("8", "5", "6", "11")));
			mode.setName("m" + i);
			mode.setDate("2026-01-01 08:00:0" + i);
			mode.setSettime("5");
			saved.add(mode);
			db.insert(saved, "1", "0");
		}
		HomeAct act = home();
		act.findViewById(R.id.pattern).performClick();
		ViewGroup tiles = (ViewGroup) act.findViewById(R.id.llt);
		assertEquals(9, tiles.getChildCount());
		assertEquals("m2", ((TextView) ((ViewGroup) tiles.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("m9", ((TextView) ((ViewGroup) tiles.getChildAt(7)).getChildAt(0)).getText().toString());
		// the first tile runs its mode
		connect(act);
		tiles.getChildAt(0).performClick();
		assertEquals("当前运行模式是m2", ShadowToast.getTextOfLatestToast());
		assertEquals((byte) 255, sent(1)[4]);
		// and so does each later tile, its own
		tiles.getChildAt(7).performClick();
		assertEquals("当前运行模式是m9", ShadowToast.getTextOfLatestToast());
		// the last tile adds one
		tiles.getChildAt(8).performClick();
		assertEquals(SudokuAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
