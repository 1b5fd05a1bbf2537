/*
 * Tests HomeActivity, reached through MainActivity's second button, and its shop tab Fragment1,
 * checking what the screens show against the backend's own JSON replies fetched through
 * TestSupport.post. Picture checks render a drawable into an 8 by 8 bitmap and compare its centre
 * colour with the centre pixel of the served image, allowing for RGB_565 decoding. ContestData's
 * static lists are cleared before each test so that banners or categories from an earlier test
 * cannot fill a screen. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.act.DetailsActivity;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.TypeAct;
import com.example.geekhome.been.GeekBeen;
import com.example.geekhome.been.GeekItemBeen;
import com.example.geekhome.fragment.Fragment1;
import com.example.geekhome.util.ContestData;
import com.example.geekhome.view.GeekView;
import com.example.geekhome.view.TabLayout;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main tabbed screen and its shop tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/**
	 * Category titles in block order; index j goes with type letter j of
	 * categoryTitleOpensTypeList, so NAMES[3] goes with "l".
	 */
	static final String[] NAMES = { "吉客尊品", "吉客诚品", "吉客良品", "吉客优品" };

	@Before
	public void clearLists() {
		ContestData.lists.clear();
		ContestData.geekBeenlist.clear();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	/** The drawable resource a view's background was made from. */
	private static int background(View v, int id) {
		return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The colour at the centre of an image view's picture (0 while it has none). */
	private static int shown(View v) {
		return shown(((ImageView) v).getDrawable());
	}

	/**
	 * Draws into an 8 by 8 bitmap and samples pixel (4,4). A null drawable gives 0, fully
	 * transparent, which assertRow's wait reads as "no picture yet".
	 */
	private static int shown(Drawable d) {
		if (d == null) {
			return 0;
		}
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 8, 8);
		d.draw(new Canvas(b));
		return b.getPixel(4, 4);
	}

	/** The colour of the (solid) image the backend serves at url. */
	private static int served(String url) throws Exception {
		// Reads the image straight from the backend's URL, so the expected colour does not depend
		// on how the app loads it.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(4, 4);
		}
	}

	/** Same colour, up to the RGB_565 the app decodes into. */
	private static boolean same(int a, int b) {
		// RGB_565 keeps 5 bits of red and blue and 6 of green, so a channel can differ by up to 7.
		// A tolerance below 9 allows for that. Alpha must be 255, so a transparent or missing
		// picture never counts as the same.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 9
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 9 && Color.alpha(a) == 255;
	}

	/** Waits until the product row shows a picture, then checks it against a product of the backend's reply. */
	private static void assertRow(JSONObject p, final View row) throws Exception {
		// Pictures load asynchronously, so the wait comes first and the text fields are checked
		// after it.
		TestSupport.waitFor("a product picture", new Callable<Boolean>() {
			public Boolean call() {
				return shown(row.findViewById(R.id.geek_item_image)) != 0;
			}
		});
		assertEquals(p.getString("title"), text(row, R.id.geek_titles_text));
		assertEquals(p.getString("collect"), text(row, R.id.geek_sc));
		// grade gives the number of lit stars: with grade 3, stars 1 to 3 use geek_xing_on and
		// stars 4 and 5 geek_xing_off.
		int[] stars = { R.id.geek_xing1, R.id.geek_xing2, R.id.geek_xing3, R.id.geek_xing4, R.id.geek_xing5 };
		for (int s = 0; s < 5; s++) {
			assertEquals(s < p.getInt("grade") ? R.drawable.geek_xing_on : R.drawable.geek_xing_off, background(row, stars[s]));
		}
		assertTrue(same(served(p.getString("imgurl")), shown(row.findViewById(R.id.geek_item_image))));
	}

	/** HomeActivity started from MainActivity's second button, once its product block is filled. */
	private static HomeActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Child 15 is the last product row (category 3, row 3), so a title there marks the block
		// as filled.
		TestSupport.waitFor("the product block", new Callable<Boolean>() {
			public Boolean call() {
				return text(geek(home).getChildAt(15), R.id.geek_titles_text).length() > 0;
			}
		});
		return home;
	}

	private static GeekView geek(FragmentActivity home) {
		return (GeekView) home.findViewById(R.id.geekview);
	}

	/**
	 * The data array holds one object per category, with its type and product list, in the same
	 * order as the block.
	 */
	private static JSONArray products() throws Exception {
		return new JSONObject(TestSupport.post("/app/geekhProductServlet", null)).getJSONArray("data");
	}

	/**
	 * The tab bar must have four tabs with Fragment1 shown. Tab 0 uses its selected picture and
	 * tabs 1 to 3 their unselected ones.
	 */
	@Test
	public void opensOnShopTabWithSelectedIcon() throws Exception {
		HomeActivity home = home();
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tablinearlayout);
		assertEquals(4, tabs.getChildCount());
		assertEquals("吉品", text(tabs.getChildAt(0), R.id.tab_text));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Fragment1);
		int[] selected = { R.drawable.home_image_bg1, R.drawable.home_image_bg2, R.drawable.home_image_bg3, R.drawable.home_image_bg4 };
		int[] other = { R.drawable.home_image_bg11, R.drawable.home_image_bg12, R.drawable.home_image_bg13, R.drawable.home_image_bg14 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 0 ? selected[i] : other[i], background(tabs.getChildAt(i), R.id.tab_image));
		}
	}

	@Test
	public void carouselAndPromosShowPortalImages() throws Exception {
		// The expected colours come from the portal reply itself. Images 0 and 1 must appear among
		// the pager's children, image 4 on the recommend view and image 5 on the seling view.
		JSONArray portal = new JSONObject(TestSupport.post("/app/portalImageServlet", null)).getJSONArray("obj");
		final int[] colours = new int[portal.length()];
		for (int i = 0; i < colours.length; i++) {
			colours[i] = served(portal.getJSONObject(i).getString("imgurl"));
		}
		final HomeActivity home = home();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		TestSupport.waitFor("the portal images", new Callable<Boolean>() {
			public Boolean call() {
				boolean first = false, second = false;
				for (int i = 0; i < pager.getChildCount(); i++) {
					first |= same(colours[0], shown(pager.getChildAt(i)));
					second |= same(colours[1], shown(pager.getChildAt(i)));
				}
				return first && second && same(colours[4], shown(home.findViewById(R.id.recommend)))
						&& same(colours[5], shown(home.findViewById(R.id.seling)));
			}
		});
		assertEquals(colours.length, pager.getAdapter().getCount());
		// the carousel turns through seven pages, each banner once
		Set<Integer> turn = new HashSet<Integer>();
		// Seven 2-second steps that yield seven distinct current items mean the carousel did not
		// repeat a page in that span.
		for (int i = 0; i < 7; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			turn.add(pager.getCurrentItem());
		}
		assertEquals(7, turn.size());

		// BACK, then open it again: each banner once
		home.onBackPressed();
		final HomeActivity again = home();
		final long until = System.currentTimeMillis() + 1500;
		TestSupport.waitFor("the portal reply", new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		assertEquals(colours.length, ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void productBlockShowsFourCategoriesOfThree() throws Exception {
		JSONArray data = products();
		GeekView geek = geek(home());
		// 16 children: for each of 4 categories, a title at j*4 followed by rows j*4+1 to j*4+3.
		// For example, category 2's second product is child 10.
		assertEquals(16, geek.getChildCount());
		for (int j = 0; j < 4; j++) {
			assertEquals(NAMES[j], text(geek.getChildAt(j * 4), R.id.geek_view_text));
			for (int i = 0; i < 3; i++) {
				assertRow(data.getJSONObject(j).getJSONArray("product").getJSONObject(i), geek.getChildAt(j * 4 + 1 + i));
			}
		}
	}

	@Test
	public void categoryTitleOpensTypeList() throws Exception {
		HomeActivity home = home();
		// Letters sent in the "type" extra for titles 0 to 3. The last Intent, with "l", is kept
		// and opened, and its rows are checked against the moreProductServlet reply for method
		// "l".
		String[] letters = { "z", "y", "c", "l" };
		Intent intent = null;
		for (int j = 0; j < 4; j++) {
			geek(home).getChildAt(j * 4).performClick();
			intent = shadowOf(home).getNextStartedActivity();
			assertEquals(TypeAct.class.getName(), intent.getComponent().getClassName());
			assertEquals(letters[j], intent.getStringExtra("type"));
		}
		JSONArray more = new JSONObject(TestSupport.post("/geekhome/moreProductServlet", null, "method", "l")).getJSONArray("geekhJklp");
		TypeAct type = Robolectric.buildActivity(TypeAct.class, intent).setup().get();
		assertEquals(NAMES[3], text(type.getWindow().getDecorView(), R.id.type_title));
		final ListView list = (ListView) type.findViewById(R.id.type_lists);
		TestSupport.waitFor("the category's products", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		assertEquals(more.length(), list.getAdapter().getCount());
		// Only rows laid out on screen are checked, each against the reply entry at the same
		// index.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertRow(more.getJSONObject(i), list.getChildAt(i));
		}
		type.findViewById(R.id.type_image_back).performClick();
		assertTrue(type.isFinishing());
	}

	/** A tap on the block itself, not on a title or row, reaches the listener after buildEmptyRows and after setData. */
	@Test
	public void tapOnTheBlockItselfReachesItsListener() throws Exception {
		JSONArray data = products();
		ArrayList<GeekBeen> categories = new ArrayList<GeekBeen>();
		for (int j = 0; j < 4; j++) {
			categories.add(category(data.getJSONObject(j)));
		}
		final ArrayList<View> tapped = new ArrayList<View>();
		// The listener records each view it receives. Two entries mean that the empty grid and the
		// filled block each pass a tap on themselves to it.
		GeekView.GeekListener listener = v -> tapped.add(v);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GeekView grid = new GeekView(host), sections = new GeekView(host);
		grid.buildEmptyRows(listener);
		sections.setData(categories, listener);
		grid.performClick();
		sections.performClick();
		assertEquals(2, tapped.size());
	}

	@Test
	public void productOpensDetailsPage() throws Exception {
		// Child 7 is category 1's third product (4 + 1 + 2), matching the url taken here, and
		// DetailsActivity must load that url into its WebView.
		String url = products().getJSONObject(1).getJSONArray("product").getJSONObject(2).getString("url");
		HomeActivity home = home();
		geek(home).getChildAt(7).findViewById(R.id.geek_item_detail).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) details.findViewById(R.id.mwebview)).getLastLoadedUrl());
		details.findViewById(R.id.back).performClick();
		assertTrue(details.isFinishing());
	}

	/** The product block waits for all four categories: three leave it empty, the fourth fills it. */
	@Test
	public void productBlockWaitsForFourCategories() throws Exception {
		// Fragment1 is fed through the static ContestData lists: every portal image but only three
		// categories. After 1.5 s of real time the first product row must still be empty. Adding
		// the fourth category must fill the block through child 15, which is then checked against
		// category 3's third product.
		JSONArray portal = new JSONObject(TestSupport.post("/app/portalImageServlet", null)).getJSONArray("obj");
		for (int i = 0; i < portal.length(); i++) {
			ContestData.lists.add(portal.getJSONObject(i).getString("imgurl"));
		}
		JSONArray data = products();
		for (int j = 0; j < 3; j++) {
			ContestData.geekBeenlist.add(category(data.getJSONObject(j)));
		}
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment1()).commit();
		final long until = System.currentTimeMillis() + 1500;
		TestSupport.waitFor("a while with three categories", new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		assertEquals("", text(geek(host).getChildAt(1), R.id.geek_titles_text));
		ContestData.geekBeenlist.add(category(data.getJSONObject(3)));
		TestSupport.waitFor("the product block", new Callable<Boolean>() {
			public Boolean call() {
				return text(geek(host).getChildAt(15), R.id.geek_titles_text).length() > 0;
			}
		});
		assertRow(data.getJSONObject(3).getJSONArray("product").getJSONObject(2), geek(host).getChildAt(15));
	}

	/** One category of the backend's reply, as HomeActivity reads it. */
	private static GeekBeen category(JSONObject c) throws Exception {
		// Copies the type and, for each product, its title, image url, grade and collect count
		// into the bean; grade is stored as a string.
		GeekBeen been = new GeekBeen();
		been.setType(c.getString("type"));
		ArrayList<GeekItemBeen> items = new ArrayList<GeekItemBeen>();
		JSONArray p = c.getJSONArray("product");
		for (int i = 0; i < p.length(); i++) {
			GeekItemBeen item = new GeekItemBeen();
			item.setBrief(p.getJSONObject(i).getString("title"));
			item.setImage(p.getJSONObject(i).getString("imgurl"));
			item.setStar(p.getJSONObject(i).getString("grade"));
			item.setColltction(p.getJSONObject(i).getString("collect"));
			items.add(item);
		}
		been.setGeetlist(items);
		return been;
	}
}
