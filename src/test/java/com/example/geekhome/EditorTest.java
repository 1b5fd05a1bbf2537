/*
 * Drives the pattern editor in Robolectric through four helpers: editor() opens a fresh SudokuAct,
 * draw() turns dot indices into one finger's touch events on its SudokuView, click() presses an
 * editor button and returns any dialog that opened, and name() types into the naming dialog and
 * confirms it. The tests check which four-dot shapes are taken, a save on the phone with a chosen
 * duration, a preview sent to the device through HomeTest's helpers, and a save to the backend
 * read back over HTTP. Before each test MainActivity is built and the static Pattern history and
 * liked lists are emptied. After each test Cycle's two static flags are cleared.
 */
package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.geekhome.act.SudokuAct;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Pattern;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.view.SudokuView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pattern editor (SudokuAct with SudokuView and its dialogs). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Compared with the latest toast exactly, so it must match the editor's refusal text character
	 * for character.
	 */
	private static final String WRONG = "设置错误，请重设！！！";

	@Before
	public void app() {
		HostStandIns.install();
		Robolectric.buildActivity(MainActivity.class).setup();
		Pattern.histroylist.clear();
		Pattern.likelist.clear();
	}

	/**
	 * Cycle.flg and Cycle.flgs are statics that outlive each activity, so clearing them here keeps
	 * one test's value from being seen by the next.
	 */
	@After
	public void stopModes() {
		Cycle.flg = false;
		Cycle.flgs = false;
	}

	private static SudokuAct editor() {
		return Robolectric.buildActivity(SudokuAct.class).setup().get();
	}

	/** Draws the dots (0..11, row by row) with one finger on the activity's SudokuView. */
	static void draw(SudokuAct act, int... dots) {
		SudokuView view = (SudokuView) act.findViewById(R.id.mPassWordViews);
		// Dot positions come from the view's width alone. For a width of 400: h is 300, spacing is
		// 100 and middle is 200, so the columns sit at x 50, 150, 250, 350 and the rows at y 50,
		// 150, 250.
		int w = view.getWidth(), h = w * 3 / 4, spacing = w / 4, middle = w / 2;
		// The view is drawn once into an offscreen bitmap of its own size before any touch is
		// dispatched.
		view.draw(new Canvas(Bitmap.createBitmap(w, view.getHeight(), Bitmap.Config.ARGB_8888)));
		int[] xs = { middle - spacing * 3 / 2, middle - spacing / 2, middle + spacing / 2, middle + spacing * 3 / 2 };
		int[] ys = { h / 2 - h / 3, h / 2, h / 2 + h / 3 };
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Dot n is column n % 4 and row n / 4. Dot 6, for example, is column 2, row 1, which
			// is (250, 150) at width 400. Event times of down + i keep the events in order.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, xs[dots[i] % 4], ys[dots[i] / 4], 0));
		}
		// The gesture ends with ACTION_UP over the last dot, so a single dot gives only DOWN then
		// UP, which is a tap.
		int last = dots[dots.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + dots.length, MotionEvent.ACTION_UP, xs[last % 4], ys[last / 4], 0));
	}

	private static Dialog click(SudokuAct act, int id) {
		// Resetting first makes getLatestDialog return null when the click opens no dialog, which
		// is how the refusal cases show that nothing was held.
		ShadowDialog.reset();
		act.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void name(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.dailong_edit)).setText(name);
		// The dialog's button1 confirms the name typed into dailong_edit.
		dialog.findViewById(R.id.button1).performClick();
	}

	@Test
	public void fourDotRule() {
		SudokuAct act = editor();
		// outer, inner, inner, outer: taken (the save button then asks for a name)
		draw(act, 4, 5, 10, 11);
		// Dots 4, 5, 10, 11 are columns 0, 1, 2, 3 over rows 1, 1, 2, 2, so the shape steps across
		// one column at a time.
		assertTrue(click(act, R.id.cudoku_bg1).isShowing());
		// a wrong column in any place: refused, and nothing is held
		for (int[] dots : new int[][] { { 1, 5, 6, 7 }, { 0, 4, 5, 7 }, { 0, 5, 4, 7 }, { 0, 1, 2, 6 } }) {
			// A fresh editor for each shape, so no earlier drawing stays held.
			act = editor();
			ShadowToast.reset();
			draw(act, dots);
			assertEquals(Arrays.toString(dots), WRONG, ShadowToast.getTextOfLatestToast());
			// No dialog from the save button means the refused drawing was not kept.
			assertNull(click(act, R.id.cudoku_bg1));
		}
		// three or five dots: refused; one dot: a tap, no message
		act = editor();
		// The same editor is reused here, because each refused or tapped drawing leaves nothing
		// held that could affect the next.
		ShadowToast.reset();
		draw(act, 0, 1, 2);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		draw(act, 0, 1, 2, 3, 7);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		draw(act, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(click(act, R.id.cudoku_bg1));

		// an exact height gives the width from the height less the top and bottom padding
		SudokuView view = new SudokuView(act);
		// With an AT_MOST width of 1000 the width limit does not bind, so the expected 260 depends
		// only on the exact height of 300 and its 100 pixels of top and bottom padding.
		view.setPadding(0, 50, 0, 50);
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		assertEquals(260, view.getMeasuredWidth());
	}

	@Test
	public void saveOnThePhoneForTenMinutes() {
		SudokuAct act = editor();
		draw(act, 0, 1, 2, 3);
		// The dialog from cudoku_bg4 picks a duration with its button2, and that choice is what
		// later appears as settime "10".
		click(act, R.id.cudoku_bg4).findViewById(R.id.button2).performClick();
		Dialog dialog = click(act, R.id.cudoku_bg1);
		// A name of only spaces is refused with a toast and leaves the dialog open, so the same
		// dialog can take the second name.
		name(dialog, "  ");
		assertEquals("命名不能为空！！！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		name(dialog, "morning");
		assertTrue(act.isFinishing());
		// The new pattern is the last entry of historydata, with the dots kept as strings in
		// drawing order.
		ArrayList<HistoryPojo> saved = MainActivity.dataSplit.historydata();
		HistoryPojo last = saved.get(saved.size() - 1);
		assertEquals("morning", last.getName());
		assertEquals(Arrays.asList("0", "1", "2", "3"), last.getData());
		assertEquals("10", last.getSettime());
	}

	@Test
	public void previewRunsOnTheDeviceUntilStopped() throws Exception {
		SudokuAct act = editor();
		// HomeTest.connect links the editor to the device first, so the preview has somewhere to
		// send its frames; HomeTest.sent(n) is read as the n-th frame sent.
		HomeTest.connect(act);
		// first the frame of the first half: the lid of dot 5 at the level of the bottom row (255)
		draw(act, 8, 5, 6, 11);
		Dialog preview = click(act, R.id.cudoku_bg3);
		assertEquals((byte) 255, HomeTest.sent(1)[4]);
		// The preview's stop button must send HomeTest.STOP as the second frame and close the
		// dialog.
		preview.findViewById(R.id.preview_but1).performClick();
		assertArrayEquals(HomeTest.STOP, HomeTest.sent(2));
		assertFalse(preview.isShowing());
	}

	@Test
	public void saveToTheBackend() throws Exception {
		SudokuAct act = editor();
		TestSupport.login(act);
		draw(act, 8, 9, 6, 7);
		name(click(act, R.id.cudoku_bg2), "evening");
		// a new pattern drawn while the reply is on its way changes nothing saved
		draw(act, 0, 1, 2, 3);
		// The editor finishes only when the backend's reply arrives, so the test polls for it
		// rather than checking at once.
		TestSupport.waitFor("the mode saved", () -> act.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		ArrayList<HistoryPojo> liked = MainActivity.dataSplit.likedata();
		assertEquals("evening", liked.get(liked.size() - 1).getName());
		assertEquals(Arrays.asList("8", "9", "6", "7"), liked.get(liked.size() - 1).getData());
		// The spmu query lists the logged-in user's modes. code holds the dots joined with a
		// trailing comma ("8,9,6,7,"), and runTime is "5" here, where no duration button was
		// pressed.
		JSONObject reply = new JSONObject(TestSupport.post("/home/ModeServlet", ConstServerMethod.getCookie(act),
				"method", "spmu", "sessionid", ConstServerMethod.getSessionId(act)));
		JSONArray modes = reply.getJSONObject("page").getJSONArray("resultList");
		assertEquals(1, modes.length());
		assertEquals("evening", modes.getJSONObject(0).getString("modelName"));
		assertEquals("8,9,6,7,", modes.getJSONObject(0).getString("code"));
		assertEquals("5", modes.getJSONObject(0).getString("runTime"));
	}
}
