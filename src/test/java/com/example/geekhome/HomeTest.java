package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.HomeAct;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.SudokuAct;
import com.example.geekhome.been.HistoryPojo;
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
import org.robolectric.shadows.ShadowToast;

/** HomeAct: its carousel, its two pages (Child1 control, Child2 patterns), music and the voice entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void app() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stopModes() {
		Cycle.flg = false;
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
		assertEquals("四郎", ((TextView) act.findViewById(R.id.homes_text)).getText().toString());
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

	private static String top(HomeAct act, int list) {
		ListView view = (ListView) act.findViewById(list);
		return view.getCount() == 0 ? null : (String) view.getItemAtPosition(0);
	}

	@Test
	public void controlPageDrivesTheDevice() {
		UtilDates.gear = 0;
		HomeAct act = home();
		act.findViewById(R.id.c_zhong).performClick();
		assertEquals("开", top(act, R.id.child_list5));
		act.findViewById(R.id.c_zuo).performClick();
		assertEquals("顺时针", top(act, R.id.child_list1));
		act.findViewById(R.id.c_you).performClick();
		assertEquals("逆时针", top(act, R.id.child_list4));
		// one click on "up" within the burst window steps the speed up (its list), two step it down (the other)
		act.findViewById(R.id.c_shang).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率A", top(act, R.id.child_list2));
		act.findViewById(R.id.c_shang).performClick();
		act.findViewById(R.id.c_shang).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率F", top(act, R.id.child_list3));
		act.findViewById(R.id.c_xia).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("频率E", top(act, R.id.child_list3));
		// off clears the speed lists, and the lists hear of it at once
		act.findViewById(R.id.c_zhong).performClick();
		assertEquals("关", top(act, R.id.child_list5));
		assertNull(top(act, R.id.child_list2));
		assertNull(top(act, R.id.child_list3));
	}

	@Test
	public void patternPageShowsTheNewestEightModes() {
		ArrayList<HistoryPojo> saved = new ArrayList<HistoryPojo>();
		for (int i = 1; i <= 9; i++) {
			HistoryPojo mode = new HistoryPojo();
			mode.setData(new ArrayList<String>(Arrays.asList("0", "1", "2", "3")));
			mode.setName("m" + i);
			mode.setDate("2026-01-01 08:00:0" + i);
			mode.setSettime("5");
			saved.add(mode);
			MainActivity.dataSplit.insert(saved, "1", "0");
		}
		HomeAct act = home();
		act.findViewById(R.id.pattern).performClick();
		ViewGroup tiles = (ViewGroup) act.findViewById(R.id.llt);
		assertEquals(9, tiles.getChildCount());
		assertEquals("m2", ((TextView) ((ViewGroup) tiles.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("m9", ((TextView) ((ViewGroup) tiles.getChildAt(7)).getChildAt(0)).getText().toString());
		// the first tile runs its mode
		tiles.getChildAt(0).performClick();
		assertEquals("当前运行模式是m2", ShadowToast.getTextOfLatestToast());
		// the last tile adds one
		tiles.getChildAt(8).performClick();
		assertEquals(SudokuAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
