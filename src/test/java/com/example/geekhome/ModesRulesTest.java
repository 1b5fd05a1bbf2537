package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.example.geekhome.act.CircleView;
import com.example.geekhome.act.SuActivity;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.dialog.DrawDialog;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.UtilDates;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the mode screens: a pattern's two frames, Cycle's timing, the pad's hit tests, speech results. */
@RunWith(RobolectricTestRunner.class)
public class ModesRulesTest {
	static byte[] frame(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	@Before
	public void noDevice() {
		HostStandIns.install();
		InstanceService.mGattCharacteristics = null; // no device connected: the frames stay in UtilDates.BY
	}

	@After
	public void stopCycles() {
		Cycle.flg = false;
		Cycle.flgs = false;
	}

	@Test
	public void patternGivesTwoFramesWithTheirCrc() {
		// second dot in row 3: byte 5 carries the speed, and the CRC must follow it
		UtilDates.setBY(Arrays.asList("0", "9", "2", "3"));
		assertArrayEquals(frame(0xFA, 0, 0, 0, 0, 0x5A, 0, 0, 0x9A), UtilDates.newbyte);
		assertArrayEquals(frame(0xFA, 1, 1, 0, 0, 0x5A, 0, 0, 0x90), UtilDates.newbyte2);
		// second dot in row 1: byte 3
		UtilDates.setBY(Arrays.asList("4", "1", "6", "7"));
		assertArrayEquals(frame(0xFA, 0, 0, 0xA0, 0, 0, 0, 0, 0xB8), UtilDates.newbyte);
		assertArrayEquals(frame(0xFA, 1, 1, 0xA0, 0, 0, 0, 0, 0xB2), UtilDates.newbyte2);
	}

	@Test
	public void cycleCountAndPhasesFollowPatternAndRunTime() {
		Cycle.flg = false; // computes the timing without running the loop
		Cycle cycle = new Cycle();
		cycle.Cycles(new byte[9], new byte[9], Arrays.asList("0", "1", "2", "3"), "5");
		assertEquals(2, cycle.cycleCount()); // 5 min over two 1-minute phases
		cycle = new Cycle();
		cycle.Cycles(new byte[9], new byte[9], Arrays.asList("8", "5", "10", "7"), "10");
		assertEquals(4, cycle.cycleCount()); // (10 + 10) min over 3 + 2 minutes
		assertEquals(60000, cycle.phaseTime("3"));
		assertEquals(120000, cycle.phaseTime("4"));
		assertEquals(180000, cycle.phaseTime("11"));
		assertEquals(15 * 60000, cycle.cycleTime("6"));
	}

	@Test
	public void padTellsBadStrokesAndTheStrokeDirection() {
		SuActivity activity = Robolectric.buildActivity(SuActivity.class).setup().get();
		CircleView pad = (CircleView) activity.findViewById(R.id.hua);
		Pad p = new Pad(pad);
		// pressed inside the outer ring, on no dot: the warning
		p.stroke(p.cx + p.r / 2, p.cy - p.r / 6, p.cx + p.r / 2, p.cy + p.r / 6);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("画线请穿过最外面的两个大圆", shadowOfAlert(warning));
		warning.dismiss();
		// outside the rings, after that stroke crossed the middle one: the warning too
		float out = p.r * 1.1f, mid = p.r * 0.4f;
		p.stroke(p.cx - out, p.cy - out, p.cx + out, p.cy - out);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// from outside to outside across the middle ring: the stroke's own command, by where it began
		int[][] strokes = { { -1, -1, 2, 1, 0, 0 }, { 1, -1, 0, 0, 5, 0 }, { -1, 1, 0, 0, 3, 1 }, { 1, 1, 6, 0, 0, 0 } };
		for (int[] s : strokes) {
			p.stroke(p.cx + s[0] * out, p.cy + s[1] * out, p.cx + mid, p.cy, p.cx - s[0] * out, p.cy - s[1] * out);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof DrawDialog && dialog.isShowing());
			dialog.findViewById(R.id.baocun).performClick();
			assertArrayEquals(Arrays.toString(s), frame(s[2], s[3], s[4], s[5], 1), Arrays.copyOfRange(UtilDates.BY, 1, 6));
		}
	}

	private static String shadowOfAlert(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	/** The pad's geometry as CircleView lays it out, and strokes on it. */
	static class Pad {
		final CircleView view;
		final float cx, cy, r;
		long t;

		Pad(CircleView view) {
			this.view = view;
			draw();
			cx = view.getWidth() / 2;
			cy = cx + 20;
			r = cx * 0.8f;
		}

		/** Draws the pad as the screen shows it (the dots are placed while drawing). */
		void draw() {
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		}

		/** Presses at the first point, moves through the others (in small steps), lifts at the last. */
		void stroke(float... xy) {
			touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
			for (int i = 2; i < xy.length; i += 2) {
				for (int k = 1; k <= 10; k++) {
					touch(MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * k / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 10);
				}
			}
			touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		}

		void touch(int action, float x, float y) {
			MotionEvent event = MotionEvent.obtain(0, t++, action, x, y, 0);
			view.onTouchEvent(event);
			event.recycle();
		}
	}
}
