/*
 * Exercises the picture-feed tab against the running backend. The helpers upload a picture through
 * the app's multipart client, read feed pages straight from the backend, open the tab from
 * MainActivity, drag views with synthetic touches and find rows by title. The tests compare the
 * two ViewPager pages with the backend's EI and DI feeds, pull the PullToRefreshLayout to reload
 * or append a page, use the row buttons (like, comment, report, delete), and walk through the
 * comment screen and the photo upload flow. Replies arrive on other threads, so checks poll with
 * TestSupport.waitFor, and several tests count live threads to show that requests share one queue.
 * Before each test the host setup is installed again and XieYiAct.spv is cleared.
 */
package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.JuBao;
import com.example.geekhome.act.LoginAct;
import com.example.geekhome.act.XieYiAct;
import com.example.geekhome.act.pinglunxiangqing;
import com.example.geekhome.act.shangchuan;
import com.example.geekhome.adapter.ListAdapter2;
import com.example.geekhome.adapter.Tupian;
import com.example.geekhome.adapter.Tupian2;
import com.example.geekhome.adapter.listAdaptet;
import com.example.geekhome.dialog.WriteCommentDialog;
import com.example.geekhome.fragment.Fragment2;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.pull.PullToRefreshLayout;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.MutipartEntityHttpUtils;
import com.example.geekhome.util.UtilPhon;
import com.example.geekhome.view.TabLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 吉兴: the two picture feeds, their rows, pulling, comments, reports and sharing a picture. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/** Shares a picture titled title as the logged-in user, through the app's multipart upload. */
	static void share(Context context, String title) throws Exception {
		// A tiny 8x8 JPEG in the cache directory is the file to upload; its content does not
		// matter, only that it is a valid picture.
		File file = new File(context.getCacheDir(), "share.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// This one-element array lets the anonymous listener store a result from the upload thread
		// while waitFor polls for it. null means no reply yet, and failures store the exception
		// text or the error code, so the assertion shows what actually came back.
		final String[] reply = { null };
		MutipartEntityHttpUtils.postFile2("https://app.example/geekhome/geekhImgUpServlet", ConstServerMethod.getCookie(context), title,
				file, new HashMap<String, String>(), new MutipartEntityHttpUtils.OnMutipartFinishListener() {
					public void onSuccess(String content) {
						reply[0] = content;
					}

					public void onFaileException(Exception e) {
						reply[0] = e.toString();
					}

					public void onFaile(int errorCode) {
						reply[0] = "" + errorCode;
					}
				});
		TestSupport.waitFor("upload", () -> reply[0] != null);
		// The backend answers "1" when the upload is accepted.
		assertEquals("1", reply[0]);
	}

	/** One page of a feed as the backend holds it. */
	static JSONArray feed(String method, int page) throws Exception {
		// The page is read with no cookie. count is the page number starting at 1, and the rows
		// are in the reply's obj array.
		return new JSONObject(TestSupport.post("/app/shareImageServlet", null, "method", method, "count", "" + page)).getJSONArray("obj");
	}

	/** MainActivity -> HomeActivity -> tab 吉兴. */
	static Fragment2 openFeedTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		// MainActivity's button2 starts HomeActivity, and the intent it started is handed to
		// buildActivity, so HomeActivity opens the way the app opens it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((TabLayout) home.findViewById(R.id.tablinearlayout)).getChildAt(1).performClick();
		// Tab 1 of the TabLayout swaps in the feed fragment, and the idle lets that transaction
		// and the first layout run before the fragment is looked up.
		idle(10);
		return (Fragment2) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drags the view vertically from fromY to toY with a finger, then lifts it. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// DOWN at fromY, ten MOVE steps of a tenth of the distance each with 10 ms of looper time
		// between them, then UP at t + 120. A drag from 400 to 100 therefore moves 30 pixels per
		// step at x 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
			idle(10);
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The message of the dialog each row action shows when no user id is stored.
	 */
	static final String LOGIN = "用户未登录或登录超时，请重新登录";

	@Before
	public void reset() {
		HostStandIns.install();
		// XieYiAct.spv is static; it is nulled so that a value left by one test is not seen by the
		// next.
		XieYiAct.spv = null;
	}

	static Fragment page(Fragment2 tab, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Page 0
		// holds the EI feed and page 1 the DI feed.
		return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + i);
	}

	static ListView list(Fragment2 tab, int i) {
		return (ListView) page(tab, i).getView().findViewById(R.id.content_view);
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The row of the list showing the post titled title, or null. */
	static View row(ListView list, String title) {
		// Only attached children are searched, so a post that has scrolled out of view counts as
		// absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.title).equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static JSONObject post(String method, String title) throws Exception {
		// Pages are read from 1 until one comes back empty, so this returns null only after the
		// backend has no more rows; it matches on context, the field holding the title.
		for (int page = 1;; page++) {
			JSONArray rows = feed(method, page);
			if (rows.length() == 0) {
				return null;
			}
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("context").equals(title)) {
					return rows.getJSONObject(i);
				}
			}
		}
	}

	static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String report() throws Exception {
		// The backend appends reports to this log. An empty string when it does not exist yet lets
		// waitFor keep polling instead of failing.
		File log = new File("target/stub/report.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	@Test
	public void tabShowsBothFeedsAndSwitchesThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String me = TestSupport.login(context);
		share(context, "both " + me);
		JSONObject mine = post("DI", "both " + me);
		Fragment2 tab = openFeedTab();
		View root = tab.getView();
		ViewPager pager = (ViewPager) root.findViewById(R.id.home_pager);
		RadioButton hot = (RadioButton) root.findViewById(R.id.radioButton1), fresh = (RadioButton) root.findViewById(R.id.radioButton2);
		for (int i = 0; i < 2; i++) {
			final ListView list = list(tab, i);
			// Waits until either the own post is shown or a full page of 10 rows is there,
			// whichever comes first.
			TestSupport.waitFor("feed " + i, () -> row(list, "both " + me) != null || list.getCount() >= 10);
			// Position 0 must start like page 1 of EI and position 1 like page 1 of DI, so each
			// pager page is shown to load its own feed.
			assertEquals(feed(i == 0 ? "EI" : "DI", 1).getJSONObject(0).getString("context"), text(list.getChildAt(0), R.id.title));
		}
		final View row = row(list(tab, 1), "both " + me);
		assertEquals(me, text(row, R.id.name));
		assertEquals("0", text(row, R.id.zanshuliang));
		// The row shows the backend's saveTime exactly as stored.
		assertEquals(mine.getString("saveTime"), text(row, R.id.shijian));
		// Picasso batches its results on a timer: let the clock run while waiting
		TestSupport.waitFor("picture", () -> {
			idle(50);
			return ((ImageView) row.findViewById(R.id.imageView1)).getDrawable() != null;
		});

		// The radio buttons and the pager follow each other both ways. The chosen button gets the
		// shuiping background and the other shuiping1, whether the change came from a click or
		// from setCurrentItem.
		fresh.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.shuiping, background(fresh));
		assertEquals(R.drawable.shuiping1, background(hot));
		pager.setCurrentItem(0);
		assertTrue(hot.isChecked());
		assertEquals(R.drawable.shuiping, background(hot));
		assertEquals(R.drawable.shuiping1, background(fresh));
	}

	@Test
	public void pullingReloadsPageOneAndLoadsTheNext() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String me = TestSupport.login(context);
		// Eleven posts at ten per page make sure page 2 is not empty.
		for (int i = 0; i < 11; i++) {
			share(context, "page " + me + " " + i);
		}
		Fragment2 tab = openFeedTab();
		for (int p = 0; p < 2; p++) { // HomeFragMent1's feed EI, then HomeFragMent2's DI
			tab.getView().findViewById(p == 0 ? R.id.radioButton1 : R.id.radioButton2).performClick();
			final ListView list = list(tab, p);
			View layout = page(tab, p).getView().findViewById(R.id.refresh_view);
			String method = p == 0 ? "EI" : "DI";
			TestSupport.waitFor("page 1", () -> list.getCount() == 10);
			// The thread count before any pull, used at the end to show the reloads added no
			// request threads.
			int threads = Thread.getAllStackTraces().size();
			// Selecting row 9, the last of page 1, puts the list at its end, which a pull-up needs
			// before it loads more.
			list.setSelection(9);
			idle(50);

			// A 300-pixel drag upward at the list's end starts loading the next page, and the
			// footer text changes at once.
			drag(layout, 400, 100);
			assertEquals("正在加载…", text(layout, R.id.loadstate_tv));
			idle(300);
			// A negative translation means the list is shifted up to leave the footer showing.
			assertTrue(list.getTranslationY() < 0); // the footer stays open while loading
			TestSupport.waitFor("page 2", () -> list.getAdapter().getCount() > 10);
			JSONArray two = feed(method, 2);
			// Page 2 is appended after the first 10 rows, with its first row at position 10.
			assertEquals(10 + two.length(), list.getCount()); // added below page 1
			assertEquals(two.getJSONObject(0).getString("context"), text(list.getAdapter().getView(10, null, list), R.id.title));
			// After 2500 ms of looper time the footer has closed again and its text is back to the
			// idle state.
			idle(2500);
			assertTrue(list.getTranslationY() == 0);
			assertEquals("上拉加载更多", text(layout, R.id.loadstate_tv));

			RequestQueue queue = GeekApplication.requestQueue(context);
			// With the queue stopped the refresh reply cannot come back, so the two drags below
			// happen while the header is still open. The first closes the header and the second
			// scrolls the list. Restarting the queue then lets page 1 replace the list with 10
			// rows.
			queue.stop(); // page 1 comes back late
			drag(layout, 100, 400);
			assertEquals("正在刷新…", text(layout, R.id.state_tv));
			idle(300);
			assertTrue(list.getTranslationY() > 0); // the header stays open while refreshing
			drag(layout, 300, 50); // pushes the header back
			drag(layout, 300, 50); // scrolls the list
			queue.start();
			TestSupport.waitFor("page 1 again", () -> list.getAdapter().getCount() == 10);
			assertEquals(feed(method, 1).getJSONObject(0).getString("context"), text(list.getAdapter().getView(0, null, list), R.id.title));
			idle(2500);
			assertTrue(list.getTranslationY() == 0);
			assertEquals("下拉刷新", text(layout, R.id.state_tv));
			// both requests joined the one queue: no new request threads
			assertTrue(Thread.getAllStackTraces().size() < threads + 4);
		}
	}

	@Test
	public void pullingNeedsTheListAtItsEdgeAndPastTheHeader() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String me = TestSupport.login(context);
		for (int i = 0; i < 11; i++) {
			share(context, "edge " + me + " " + i);
		}
		Fragment2 tab = openFeedTab();
		final ListView list = list(tab, 0);
		PullToRefreshLayout layout = (PullToRefreshLayout) page(tab, 0).getView().findViewById(R.id.refresh_view);
		TestSupport.waitFor("page 1", () -> list.getCount() == 10);
		// calls[0] counts refreshes and calls[1] counts load-mores. Replacing the listener means
		// any pull that counted would show here without touching the backend.
		final int[] calls = new int[2];
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				calls[0]++;
			}

			public void onLoadMore(PullToRefreshLayout l) {
				calls[1]++;
			}
		});
		// This drag is 60 pixels, shorter than the header, and the next is a 200-pixel drag upward
		// at the top of a full list, so neither counts as a pull.
		drag(layout, 100, 160); // shorter than the header
		idle(500);
		drag(layout, 250, 50); // at the top, not the end: the list scrolls
		idle(500);
		assertEquals(0, calls[0]);
		assertEquals(0, calls[1]);
		assertTrue(list.getTranslationY() == 0);
		// The list has scrolled: either a later row is first or the first row's top is above the
		// list's edge.
		assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
		drag(layout, 50, 250); // not at the top any more: the list scrolls back
		assertEquals(0, calls[0]);
	}

	@Test
	public void rowsLikeReportCommentAndDelete() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Two logins: the first user shares "other", and the second stays logged in for the rest
		// of the test, so one row is someone else's post and one is the user's own.
		String other = TestSupport.login(context);
		share(context, "other " + other);
		String me = TestSupport.login(context);
		share(context, "mine " + me);
		JSONObject theirs = post("DI", "other " + other);
		assertNotNull(post("DI", "mine " + me));
		Fragment2 tab = openFeedTab();
		tab.getView().findViewById(R.id.radioButton2).performClick();
		final ListView list = list(tab, 1);
		TestSupport.waitFor("rows", () -> row(list, "other " + other) != null);
		final View theirRow = row(list, "other " + other), myRow = row(list, "mine " + me);
		// Report shows only on other users' posts and delete only on the user's own.
		assertEquals(View.VISIBLE, theirRow.findViewById(R.id.jubao).getVisibility());
		assertEquals(View.GONE, theirRow.findViewById(R.id.shanchu).getVisibility());
		assertEquals(View.GONE, myRow.findViewById(R.id.jubao).getVisibility());
		assertEquals(View.VISIBLE, myRow.findViewById(R.id.shanchu).getVisibility());
		Activity home = tab.getActivity();
		// Baseline thread count before the like, report and delete.
		int threads = Thread.getAllStackTraces().size();

		theirRow.findViewById(R.id.zan).performClick();
		TestSupport.waitFor("like", () -> text(theirRow, R.id.zanshuliang).equals("1"));
		assertEquals("0", text(myRow, R.id.zanshuliang));
		// The like also reaches the backend: its quantity for that post becomes "1".
		assertEquals("1", post("DI", "other " + other).getString("quantity"));

		theirRow.findViewById(R.id.pinglun1).performClick();
		Intent comment = shadowOf(home).getNextStartedActivity();
		assertEquals(pinglunxiangqing.class.getName(), comment.getComponent().getClassName());
		assertEquals(theirs.getString("id"), comment.getStringExtra("id"));
		assertEquals(theirs.getString("userId"), comment.getStringExtra("userId"));
		// The comment screen is handed the like count after the like, "1".
		assertEquals("1", comment.getStringExtra("quantity"));

		theirRow.findViewById(R.id.jubao).performClick();
		Intent report = shadowOf(home).getNextStartedActivity();
		assertEquals(theirs.getString("id"), report.getStringExtra("id"));
		// The report intent is handed to JuBao as the app would start it. Of the three reasons
		// checked, one is unchecked again, so the logged line must list only the two still
		// checked, then the typed text.
		JuBao jubao = Robolectric.buildActivity(JuBao.class, report).setup().get();
		((CheckBox) jubao.findViewById(R.id.jubao_qizha)).setChecked(true);
		((CheckBox) jubao.findViewById(R.id.jubao_seqing)).setChecked(true);
		((CheckBox) jubao.findViewById(R.id.jubao_qtqq)).setChecked(true);
		((CheckBox) jubao.findViewById(R.id.jubao_seqing)).setChecked(false); // unchecked: not reported
		((EditText) jubao.findViewById(R.id.jubao_yuanying)).setText("盗图");
		// Submitting writes the report line for the post id and the current user.
		jubao.findViewById(R.id.jubao_queding).performClick();
		final String line = "share " + theirs.getString("id") + " " + me + ": 欺诈,其他侵权,盗图。";
		TestSupport.waitFor("report", () -> report().contains(line));
		// After submitting, JuBao starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(jubao).getNextStartedActivity().getComponent().getClassName());

		myRow.findViewById(R.id.shanchu).performClick();
		assertEquals("确定要删除吗", latestDialogMessage());
		// Confirming the delete removes the post from the backend first; the row then leaves the
		// list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("delete", () -> post("DI", "mine " + me) == null);
		TestSupport.waitFor("the deleted row gone", () -> row(list, "mine " + me) == null);
		assertTrue(Thread.getAllStackTraces().size() < threads + 4); // the like, report and delete joined the one queue

		// With no user id stored, each of the four buttons shows the login dialog and starts no
		// screen.
		ConstServerMethod.setUserId(context, null);
		for (int id : new int[] { R.id.zan, R.id.pinglun1, R.id.jubao, R.id.shanchu }) {
			ShadowAlertDialog.reset();
			(id == R.id.shanchu ? myRow : theirRow).findViewById(id).performClick();
			assertEquals(LOGIN, latestDialogMessage());
		}
		assertNull(shadowOf(home).getNextStartedActivity());
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(context));
	}

	@Test
	public void rowsLikeTheirOwnPostAndRecycledRowsFollowTheirPost() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String other = TestSupport.login(context);
		share(context, "rec other " + other);
		String me = TestSupport.login(context);
		share(context, "rec mine " + me);
		// Both adapters are fed the same two posts built from backend rows, the user's own first
		// and the other user's second, so each adapter is tested on identical data.
		ArrayList<Tupian> hot = new ArrayList<Tupian>();
		ArrayList<Tupian2> fresh = new ArrayList<Tupian2>();
		for (String title : new String[] { "rec mine " + me, "rec other " + other }) {
			JSONObject p = post("DI", title);
			Tupian t = new Tupian();
			Tupian2 t2 = new Tupian2();
			t.setId(p.getString("id"));
			t2.setId(p.getString("id"));
			t.setUserName(p.getString("userName"));
			t2.setUserName(p.getString("userName"));
			t.setContext(title);
			t2.setContext(title);
			t.setQuantity(p.getString("quantity"));
			t2.setQuantity(p.getString("quantity"));
			hot.add(t);
			fresh.add(t2);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		// listAdaptet works on Tupian rows (the EI list) and ListAdapter2 on Tupian2 rows (the DI
		// list).
		for (BaseAdapter adapter : new BaseAdapter[] { new listAdaptet(activity, hot), new ListAdapter2(activity, fresh) }) {
			final View first = adapter.getView(0, null, parent);
			final View second = adapter.getView(1, null, parent);
			assertEquals(View.VISIBLE, first.findViewById(R.id.shanchu).getVisibility());
			assertEquals(View.GONE, first.findViewById(R.id.jubao).getVisibility());
			if (adapter instanceof listAdaptet) { // ListAdapter2's like: rowsLikeReportCommentAndDelete
				first.findViewById(R.id.zan).performClick(); // the liked row shows the count, not the last one bound
				TestSupport.waitFor("like", () -> text(first, R.id.zanshuliang).equals("1"));
				assertEquals("0", text(second, R.id.zanshuliang));
				assertEquals("1", post("DI", "rec mine " + me).getString("quantity"));
			}

			// Row view 0 (own post) is reused for position 1 (the other user's post), so its
			// report and delete visibility and the id it reports must follow the new post and not
			// the old one.
			View recycled = adapter.getView(1, first, parent);
			assertEquals(View.VISIBLE, recycled.findViewById(R.id.jubao).getVisibility());
			assertEquals(View.GONE, recycled.findViewById(R.id.shanchu).getVisibility());
			recycled.findViewById(R.id.jubao).performClick();
			// fresh and hot hold the same ids, so fresh.get(1) is also the post at position 1 of
			// either adapter.
			assertEquals(fresh.get(1).getId(), shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
			if (adapter instanceof listAdaptet) { // ListAdapter2's delete: rowsLikeReportCommentAndDelete
				adapter.getView(0, null, parent).findViewById(R.id.shanchu).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Deleting a row removes its entry from the list handed to the adapter, so hot
				// shrinks to the other user's post.
				TestSupport.waitFor("the deleted post gone", () -> hot.size() == 1);
				assertEquals("rec other " + other, hot.get(0).getContext());
			}
		}
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(context));
	}

	@Test
	public void commentScreenShowsPostCommentsAndTakesNewOnes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String other = TestSupport.login(context);
		share(context, "talk " + other);
		JSONObject theirs = post("DI", "talk " + other);
		// The first user leaves one comment before the second user logs in, so the screen starts
		// with exactly one comment by someone else.
		TestSupport.post("/geekhome/geekhCommentServlet", ConstServerMethod.getCookie(context), "method", "SAVEPL", "comment.comment", "first!",
				"shareImage.id", theirs.getString("id"), "sessionid", ConstServerMethod.getSessionId(context));
		String me = TestSupport.login(context);
		Fragment2 tab = openFeedTab();
		tab.getView().findViewById(R.id.radioButton2).performClick();
		final ListView feed = list(tab, 1);
		TestSupport.waitFor("rows", () -> row(feed, "talk " + other) != null);
		row(feed, "talk " + other).findViewById(R.id.pinglun1).performClick();
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		final pinglunxiangqing screen = Robolectric.buildActivity(pinglunxiangqing.class, open).setup().get();
		final ListView comments = (ListView) screen.findViewById(R.id.shuju);
		// The comment screen loads its comments after opening, so the test polls until the one
		// comment is there.
		TestSupport.waitFor("comments", () -> comments.getCount() == 1);
		assertEquals("talk " + other, text(screen.getWindow().getDecorView(), R.id.title));
		assertEquals(other, text(screen.getWindow().getDecorView(), R.id.name));
		assertEquals("0", text(screen.getWindow().getDecorView(), R.id.shuliang));
		TestSupport.waitFor("pictures", () -> ((ImageView) screen.findViewById(R.id.touxiang)).getDrawable() != null
				&& ((ImageView) screen.findViewById(R.id.tupian)).getDrawable() != null);
		idle(50);
		assertEquals("first!", text(comments.getChildAt(0), R.id.title));
		assertEquals(other, text(comments.getChildAt(0), R.id.name));

		EditText field = (EditText) screen.findViewById(R.id.pinglun);
		field.setText("nice one");
		screen.findViewById(R.id.tijiao).performClick();
		// A layout pass while the comment is being sent must not change the comment already shown.
		comments.requestLayout(); // a layout pass while the comment is on its way: the shown comment stays
		idle(10);
		assertEquals("first!", text(comments.getChildAt(0), R.id.title));
		TestSupport.waitFor("comment saved", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// One second of looper time passes before the list reloads with both comments, the new one
		// second and by the current user.
		idle(1000);
		TestSupport.waitFor("reloaded", () -> comments.getCount() == 2);
		idle(50);
		assertEquals("nice one", text(comments.getChildAt(1), R.id.title));
		assertEquals(me, text(comments.getChildAt(1), R.id.name));

		// The network fails while a comment is posted: it says so and the comment stays in the field.
		ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			field.setText("lost?");
			screen.findViewById(R.id.tijiao).performClick();
			TestSupport.waitFor("the failure", () -> "数据连接失败，请重试！！！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("lost?", field.getText().toString());
			assertEquals(2, comments.getCount());
		} finally {
			ProxySelector.setDefault(network);
		}

		// Liking the post raises the count to 1 and switches the button's background to zan2,
		// while the 查询成功 toast must not appear.
		screen.findViewById(R.id.dianzan).performClick();
		idle(10);
		assertFalse(ShadowToast.showedToast("查询成功"));
		TestSupport.waitFor("like", () -> text(screen.getWindow().getDecorView(), R.id.shuliang).equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.zan2, background(screen.findViewById(R.id.dianzan)));

		// Logging out through the exit servlet ends the session, so reopening the comment screen
		// shows the login dialog, whose positive button starts LoginAct.
		TestSupport.post("/geekhome/geekhUserExitServlet", ConstServerMethod.getCookie(context), "cookie", ConstServerMethod.getCookie(context));
		ShadowAlertDialog.reset();
		final pinglunxiangqing again = Robolectric.buildActivity(pinglunxiangqing.class, open).setup().get();
		TestSupport.waitFor("login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("未登录或登录超时，请重新登录.", latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(LoginAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(context));
	}

	@Test
	public void commentScreenLoadsShareOneRequestQueue() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String me = TestSupport.login(context);
		share(context, "threads " + me);
		JSONObject mine = post("DI", "threads " + me);
		Intent open = new Intent(context, pinglunxiangqing.class).putExtra("id", mine.getString("id"))
				.putExtra("userId", mine.getString("userId")).putExtra("quantity", "0");
		// Six comment screens are opened one after another. The thread count after the first is
		// the baseline, and the later five must add fewer than eight threads.
		int threads = 0;
		for (int i = 0; i < 6; i++) {
			final pinglunxiangqing screen = Robolectric.buildActivity(pinglunxiangqing.class, open).setup().get();
			TestSupport.waitFor("loaded", () -> text(screen.getWindow().getDecorView(), R.id.title).equals("threads " + me));
			if (i == 0) {
				threads = Thread.getAllStackTraces().size();
			}
		}
		int now = Thread.getAllStackTraces().size();
		assertTrue(now + " threads, from " + threads, now < threads + 8);
	}

	/**
	 * Native graphics give the bitmaps created, cropped and compressed here real pixels and sizes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharingAPictureFromTheGallery() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String me = TestSupport.login(context);
		Fragment2 tab = openFeedTab();
		Activity home = tab.getActivity();
		View camera = tab.getView().findViewById(R.id.fragment_up_image);
		// On the first tap the agreement has not been accepted, so XieYiAct opens; accepting it
		// finishes that screen and returns to HomeActivity.
		camera.performClick();
		Intent agreement = shadowOf(home).getNextStartedActivity();
		assertEquals(XieYiAct.class.getName(), agreement.getComponent().getClassName());
		XieYiAct xieyi = Robolectric.buildActivity(XieYiAct.class, agreement).setup().get();
		xieyi.findViewById(R.id.tongyi).performClick();
		assertTrue(xieyi.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(xieyi).getNextStartedActivity().getComponent().getClassName());

		// Once the agreement has been accepted, the same button opens the photo sheet instead.
		camera.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof WriteCommentDialog && sheet.isShowing());
		sheet.findViewById(R.id.choose_photo_tv).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The gallery result is a content URI, and the app then asks for a crop of that same URI.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop result carries a bitmap in its data extra, and the app starts shangchuan with
		// it.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		idle(10);
		Intent upload = shadowOf(home).getNextStartedActivity();
		assertEquals(shangchuan.class.getName(), upload.getComponent().getClassName());

		shangchuan screen = Robolectric.buildActivity(shangchuan.class, upload).setup().get();
		assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
		// An empty title is refused with a toast and the screen stays open.
		screen.findViewById(R.id.shangchuan).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.editText1)).setText("shared " + me);
		screen.findViewById(R.id.shangchuan).performClick();
		TestSupport.waitFor("upload", () -> screen.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(post("DI", "shared " + me));

		tab.getView().findViewById(R.id.radioButton2).performClick();
		final ListView list = list(tab, 1);
		// A pull down on the DI page refreshes it so the new post appears.
		drag(page(tab, 1).getView().findViewById(R.id.refresh_view), 100, 400);
		TestSupport.waitFor("in the feed", () -> row(list, "shared " + me) != null);
		assertEquals(me, text(row(list, "shared " + me), R.id.name));

		// The backend refuses the picture (the session has ended): the screen says so and stays.
		TestSupport.post("/geekhome/geekhUserExitServlet", ConstServerMethod.getCookie(context), "cookie", ConstServerMethod.getCookie(context));
		// The session was ended just before, so the backend refuses this upload and the screen
		// stays open.
		final shangchuan refused = Robolectric.buildActivity(shangchuan.class, upload).setup().get();
		((EditText) refused.findViewById(R.id.editText1)).setText("refused " + me);
		refused.findViewById(R.id.shangchuan).performClick();
		TestSupport.waitFor("the refusal", () -> "上传失败！！！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(context));
	}

	@Test
	public void photoSheetOpensOnceAndCameraAndWidePicturesWork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.login(context);
		Fragment2 tab = openFeedTab();
		Activity home = tab.getActivity();
		View camera = tab.getView().findViewById(R.id.fragment_up_image);
		camera.performClick();
		XieYiAct xieyi = Robolectric.buildActivity(XieYiAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((CheckBox) xieyi.findViewById(R.id.webview_cb)).setChecked(false);
		// With webview_cb unchecked, accepting stores remind as true.
		xieyi.findViewById(R.id.tongyi).performClick();
		assertTrue(XieYiAct.spv.sharedGetBoolean("remind"));
		assertEquals(HomeActivity.class.getName(), shadowOf(xieyi).getNextStartedActivity().getComponent().getClassName());

		// Exactly one more dialog is shown per tap.
		int shown = ShadowDialog.getShownDialogs().size();
		camera.performClick();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
		Intent capture = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(UtilPhon.UpImg_Path);
		// The camera is asked to write to UtilPhon.UpImg_Path, so the test writes a 640x480 JPEG
		// there as the photo taken; the crop then asks for that file's URI.
		assertEquals(Uri.fromFile(file), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals(Uri.fromFile(file), crop.getData());

		// An 834x600 crop result is saved halved in each side, 417x300.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(834, 600, Bitmap.Config.ARGB_8888)));
		idle(10);
		Bitmap saved = BitmapFactory.decodeFile(UtilPhon.UpImg_Path);
		assertEquals(417, saved.getWidth());
		assertEquals(300, saved.getHeight());
	}
}
