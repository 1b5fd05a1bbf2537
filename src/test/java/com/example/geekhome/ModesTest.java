/*
 * Drives the mode screens (history, favourites, voice, the drawing pad and sharing) under
 * Robolectric and checks the frames a connected device receives. A test seeds modes through save,
 * which writes to the phone's DataSplit, or through saveOnBackend, an HTTP post carrying the login
 * cookie and session id. It then builds the activity, connects a device through TestSupport and
 * reads frames strictly in order with expectFrame. The seen counter marks how many of
 * BleDevice.frames() have been matched so far, so the order of expectFrame calls must follow the
 * order of sending.
 */
package com.example.geekhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.HistoryAct;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.CircleView;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.SuActivity;
import com.example.geekhome.act.ShareAct;
import com.example.geekhome.act.yuyin;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.dialog.DrawDialog;
import com.example.geekhome.host.BleDevice;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mode screens of the pattern page, each started by the Intent the page sends. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	/**
	 * Clearing the characteristics means no device is connected until a test calls
	 * TestSupport.connectDevice. The new DataSplit on the application context is the one save
	 * writes through and the screens read.
	 */
	@Before
	public void helper() {
		HostStandIns.install();
		InstanceService.mGattCharacteristics = null;
		HomeActivity.dataSplit = new DataSplit(RuntimeEnvironment.getApplication());
	}

	/**
	 * Cycle.flg, Cycle.flgs and the characteristics are static, so resetting them here keeps one
	 * test's cycle and device state out of the next.
	 */
	@After
	public void stopCycles() {
		Cycle.flg = false;
		Cycle.flgs = false;
		InstanceService.mGattCharacteristics = null;
	}

	/**
	 * Posts a mode through the servlet's "a" method. The code is a comma-terminated list of the
	 * four dot values, e.g. "8,9,10,11,", and the history screen lists it beside the phone's
	 * modes. Both callers log in first, so the cookie and session id are set.
	 */
	static void saveOnBackend(Context app, String name, String code) throws Exception {
		TestSupport.post("/geekhome/geekhModeServlet", ConstServerMethod.getCookie(app), "method", "a", "mode.count", " ",
				"mode.modelName", name, "mode.code", code, "mode.createDate", "2026-12-18 12:00:00", "mode.runTime", "5",
				"sessionid", ConstServerMethod.getSessionId(app));
	}

	/**
	 * Builds the row afresh from the adapter with no convertView and reads one TextView from it.
	 * This works for rows that are not laid out on screen.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Types the phrase into the speech dialog stand-in and presses OK. */
	static void say(Dialog speech, String phrase) {
		// The content's first child is taken as a box whose child 0 is the text field and child 1
		// the OK button. Idling the main looper afterwards runs whatever the click posted before
		// the caller checks frames.
		ViewGroup box = (ViewGroup) ((ViewGroup) speech.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) box.getChildAt(0)).setText(phrase);
		box.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Index of the next unchecked frame in BleDevice.frames(). expectFrame advances it by one per
	 * matched frame, and the pad tests compare it with the list size to show that nothing more was
	 * sent.
	 */
	private int seen;

	static List<byte[]> frames() {
		return BleDevice.frames();
	}

	/** Waits for the device to accept its next frame, which must be the one expected. */
	void expectFrame(String what, byte[] expected) throws Exception {
		// Frames arrive from other threads, so this polls until the list grows past seen and then
		// compares only that one frame. Two identical frames in a row, such as two stops,
		// therefore need two calls.
		TestSupport.waitFor(what, () -> frames().size() > seen);
		assertArrayEquals(what, expected, frames().get(seen++));
	}

	/** Saves a mode on the phone as DataSplit stores it (model2 "1": a favourite). */
	static void save(String name, boolean like, String... data) {
		// The mode's data is the given dot values, its date is the name followed by a fixed day,
		// and its run time is "5". insert's third argument is "1" for a favourite and "0"
		// otherwise.
		HistoryPojo pojo = new HistoryPojo();
		pojo.setData(new ArrayList<String>(Arrays.asList(data)));
		pojo.setName(name);
		pojo.setDate(name + " 2026-12-18");
		pojo.setSettime("5");
		HomeActivity.dataSplit.insert(new ArrayList<HistoryPojo>(Arrays.asList(pojo)), "1", like ? "1" : "0");
	}

	/**
	 * Two phone modes and one backend mode give three rows. Rows 1 and 2 show that the favourite
	 * and then the backend mode follow the first phone mode. Tapping rows 0 and 2 must send each
	 * mode's first frame and a toast with its name.
	 */
	@Test
	public void historyListsPhoneAndBackendModesAndRunsTheTappedOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		save("晨间", false, "0", "1", "2", "3");
		save("夜间", true, "4", "5", "6", "7");
		saveOnBackend(app, "午后", "8,9,10,11,");
		HistoryAct history = Robolectric.buildActivity(HistoryAct.class, new Intent()).setup().get();
		TestSupport.connectDevice(history);
		final ListView list = (ListView) history.findViewById(R.id.history_list);
		TestSupport.waitFor("the backend's modes", () -> list.getAdapter().getCount() == 3);
		assertEquals("夜间", row(list, 1, R.id.history_text));
		assertEquals("午后", row(list, 2, R.id.history_text));
		Cycle.flg = false; // as after any stop
		// The view passed is null; only the position and id choose the mode.
		list.performItemClick(null, 0, 0);
		expectFrame("晨间's first frame", ModesRulesTest.frame(0xFA, 0, 0, 0x5A, 0, 0, 0, 0, 0xA3));
		assertEquals("当前运行模式是晨间", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 2);
		// The backend code "8,9,10,11," gives the same first frame (0xFF in byte 5, check byte
		// 0x59) as the phone favourite with values 8 to 11 in the voice tests. So the code string
		// ends up as the same four values a phone mode stores.
		expectFrame("午后's first frame", ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 0xFF, 0, 0, 0x59));
		assertEquals("当前运行模式是午后", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The phone holds no favourites here, so LikeAct fills its list from the backend, and the
	 * backend mode must also be written into DataSplit's liked data. Running it sends its first
	 * frame. Deleting it must empty both the adapter and the phone's liked data, and
	 * TestSupport.sentOverHttps is then given the session id.
	 */
	@Test
	public void favouritesComeFromTheBackendWhenThePhoneHasNoneRunAndDelete() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app);
		saveOnBackend(app, "晚霞", "0,5,2,7,");
		LikeAct like = Robolectric.buildActivity(LikeAct.class, new Intent()).setup().get();
		TestSupport.connectDevice(like);
		final ListView list = (ListView) like.findViewById(R.id.history_list);
		// The test takes a set adapter as the sign that the backend's reply has been handled.
		TestSupport.waitFor("the backend's favourites", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("晚霞", row(list, 0, R.id.like_text));
		assertEquals("晚霞", HomeActivity.dataSplit.likedata().get(0).getName());
		Cycle.flg = false;
		list.performItemClick(null, 0, 0);
		expectFrame("晚霞's first frame", ModesRulesTest.frame(0xFA, 0, 0, 0, 0x5A, 0, 0, 0, 0x48));
		assertEquals("当前运行模式是晚霞", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.like_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, HomeActivity.dataSplit.likedata().size());
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	/**
	 * Two favourites and one custom start word are saved first; LikeAct opened with the extra "is"
	 * then shows the speech dialog. Phrases are said in order: the built-in start phrase, a
	 * favourite's name, the stop phrase, an unrelated word, the custom word and the closing
	 * phrase. The unrelated word sends stop again, the custom word sends start, and the closing
	 * phrase sends stop and finishes the activity.
	 */
	@Test
	public void voiceStartsStopsRunsAFavouriteAndCloses() throws Exception {
		save("晚风", true, "8", "9", "10", "11");
		save("朝露", true, "0", "1", "2", "3"); // read after 晚风: each favourite keeps its own values
		// one start word saved on the voice words screen, the other five left empty
		yuyin words = Robolectric.buildActivity(yuyin.class).setup().get();
		((EditText) words.findViewById(R.id.mingling1)).setText("开始");
		// The words are saved before LikeAct is built, so the custom start word is in place when
		// LikeAct starts.
		words.findViewById(R.id.baocun).performClick();
		// With the extra "is", setup shows the speech dialog, which getLatestDialog then picks up.
		LikeAct like = Robolectric.buildActivity(LikeAct.class, new Intent().putExtra("is", "is")).setup().get();
		TestSupport.connectDevice(like);
		Dialog speech = ShadowDialog.getLatestDialog();
		assertTrue(speech.isShowing());
		// Start and stop differ in bytes 3 to 5 (1,1,1 against 0,0,2) and in the last byte, which
		// follows them.
		byte[] start = ModesRulesTest.frame(0xFA, 0, 0, 1, 1, 1, 0, 0, 0x62);
		byte[] stop = ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 2, 0, 0, 0xC4);
		say(speech, "启动");
		expectFrame("start", start);
		say(speech, "晚风");
		expectFrame("晚风's first frame", ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 0xFF, 0, 0, 0x59));
		say(speech, "停止");
		expectFrame("stop", stop);
		say(speech, "你好");
		// Each phrase yields a frame, so the unrelated word is expected to produce a second stop,
		// not a start.
		expectFrame("no start on other words", stop);
		say(speech, "开始");
		expectFrame("the custom start word", start);
		say(speech, "关闭");
		expectFrame("stop on close", stop);
		assertTrue(like.isFinishing());
	}

	/**
	 * A favourite's name inside a longer sentence is enough to run it, and the dialog is hidden
	 * after the match. After destroy, thirty seconds of main-looper time must not bring the dialog
	 * back.
	 */
	@Test
	public void voiceFindsAFavouriteNamedInASentenceAndStopsAskingOnceDestroyed() throws Exception {
		save("晚风", true, "8", "9", "10", "11");
		ActivityController<LikeAct> controller = Robolectric.buildActivity(LikeAct.class, new Intent().putExtra("is", "is")).setup();
		TestSupport.connectDevice(controller.get());
		Dialog speech = ShadowDialog.getLatestDialog();
		say(speech, "播放晚风模式");
		expectFrame("晚风's first frame", ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 0xFF, 0, 0, 0x59));
		assertFalse(speech.isShowing());
		controller.pause().stop().destroy();
		// Idling runs any delayed work the activity posted. The dialog must still be hidden
		// afterwards, so listening must end with destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse("no listening after destroy", speech.isShowing());
	}

	/**
	 * A vertical stroke through four dots opens DrawDialog. Preview sends the first dot's preset;
	 * save restarts from the first dot and sends the four presets, with the seconds[i] gaps
	 * between them, followed by a stop. A second stroke that is previewed and then closed must
	 * send stop and nothing else during a minute of looper time.
	 */
	@Test
	public void padReplaysTheDotsOnTheDeviceThenStopsAndCloseStopsAtOnce() throws Exception {
		SuActivity activity = Robolectric.buildActivity(SuActivity.class, new Intent()).setup().get();
		TestSupport.connectDevice(activity);
		ModesRulesTest.Pad pad = new ModesRulesTest.Pad((CircleView) activity.findViewById(R.id.hua));
		// from the top outer dot (11) through the centre (6) and the middle ring (5) to the bottom one (0)
		pad.stroke(pad.cx, pad.cy - pad.r, pad.cx, pad.cy, pad.cx, pad.cy + pad.r);
		pad.draw();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DrawDialog && dialog.isShowing());
		byte[][] presets = { ModesRulesTest.frame(0xFA, 2, 1, 0, 1, 1, 0, 0, 0xE2),
				ModesRulesTest.frame(0xFA, 7, 1, 7, 1, 1, 0, 0, 0x7A), ModesRulesTest.frame(0xFA, 6, 0, 0, 0, 1, 0, 0, 0xAE),
				ModesRulesTest.frame(0xFA, 0, 0, 5, 0, 1, 0, 0, 0xF2) };
		// preview, then save: the replay starts again from the first dot and runs once
		dialog.findViewById(R.id.yulan).performClick();
		expectFrame("the preview's first dot", presets[0]);
		dialog.findViewById(R.id.baocun).performClick();
		// seconds[i] is how long dot i's preset holds: 10, 5, 25 and 20 s. Each idle runs the
		// delayed send of the next preset, or of the stop after the last one.
		int[] seconds = { 10, 5, 25, 20 };
		for (int i = 0; i < presets.length; i++) {
			expectFrame("dot " + i + "'s preset", presets[i]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds[i]));
		}
		byte[] stop = ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 2, 0, 0, 0xC4);
		expectFrame("stop after the last dot", stop);
		pad.stroke(pad.cx, pad.cy - pad.r, pad.cx, pad.cy, pad.cx, pad.cy + pad.r);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yulan).performClick();
		expectFrame("the preview's first dot", presets[0]);
		dialog.findViewById(R.id.guanbi).performClick();
		expectFrame("stop on close", stop);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Sending happens off the main thread, so a short real sleep lets any late frame land
		// before the remaining frames are checked. Each frame after seen may only be a stop.
		Thread.sleep(300);
		for (int i = seen; i < frames().size(); i++) {
			assertArrayEquals("nothing but stop after close", stop, frames().get(i));
		}
	}

	/**
	 * The stroke touches no dot, so it yields three commands: the start's (held 5 s), the centre's
	 * (5 s) and the end's (1 s), then a stop. Preview sends only the first command and save
	 * restarts from it. The checks at 4 s and then 1 s more show the centre's command holding
	 * exactly five seconds.
	 */
	@Test
	public void padStrokeOnNoDotSendsOneCommandAtATimeAndCloseStopsIt() throws Exception {
		SuActivity activity = Robolectric.buildActivity(SuActivity.class, new Intent()).setup().get();
		TestSupport.connectDevice(activity);
		ModesRulesTest.Pad pad = new ModesRulesTest.Pad((CircleView) activity.findViewById(R.id.hua));
		// 1.1 times the outer radius puts both ends of the stroke just outside the outer ring.
		float out = pad.r * 1.1f;
		// from outside the upper left through the centre to outside the lower left
		pad.stroke(pad.cx - out, pad.cy - out, pad.cx, pad.cy, pad.cx - out, pad.cy + out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		byte[] first = ModesRulesTest.frame(0xFA, 2, 1, 0, 0, 1, 0, 0, 0x6D);
		// preview, then save: one sequence, from its start
		dialog.findViewById(R.id.yulan).performClick();
		expectFrame("the preview's command", first);
		dialog.findViewById(R.id.baocun).performClick();
		expectFrame("the start's command", first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		expectFrame("the centre's command", ModesRulesTest.frame(0xFA, 7, 1, 7, 1, 1, 0, 0, 0x7A));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Thread.sleep(300);
		// seen equal to the list size means no frame arrived in those four seconds.
		assertEquals("the centre's command holds for five seconds", seen, frames().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		expectFrame("the end's command", ModesRulesTest.frame(0xFA, 0, 0, 4, 1, 1, 0, 0, 0xB0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		byte[] stop = ModesRulesTest.frame(0xFA, 0, 0, 0, 0, 2, 0, 0, 0xC4);
		expectFrame("stop after the end's second", stop);
		// the same stroke, preview, close: the sequence ends there
		pad.stroke(pad.cx - out, pad.cy - out, pad.cx, pad.cy, pad.cx - out, pad.cy + out);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yulan).performClick();
		expectFrame("the preview's command", first);
		dialog.findViewById(R.id.guanbi).performClick();
		expectFrame("stop on close", stop);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(300);
		// Nothing new after a minute of looper time and a real sleep shows that close ended the
		// sequence.
		assertEquals("nothing after close", seen, frames().size());
	}

	/**
	 * Two phone modes give two grid cells. Tapping the second cell opens a preview dialog whose
	 * first button sends a chooser wrapping ACTION_SEND, with the text "name, newline, values
	 * joined by commas", e.g. "夜间\n4,5,6,7". The same button closes the dialog.
	 */
	@Test
	public void shareSendsTheTappedModesNameAndCode() {
		save("晨间", false, "0", "1", "2", "3");
		save("夜间", true, "4", "5", "6", "7");
		ShareAct share = Robolectric.buildActivity(ShareAct.class, new Intent()).setup().get();
		GridView grid = (GridView) share.findViewById(R.id.gridView1);
		assertEquals(2, grid.getChildCount());
		grid.getChildAt(1).findViewById(R.id.gridlayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.preview_but1).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("夜间\n4,5,6,7", send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
	}
}
