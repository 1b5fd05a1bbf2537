package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.fragment.Fragment1;
import com.example.geekhome.util.ContestData;
import com.example.geekhome.view.TabLayout;
import com.example.geekhome.view.TabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Before
	public void clearLists() {
		ContestData.lists.clear();
		ContestData.geekBeenlist.clear();
	}

	/** The icon a tab shows, as the drawable resource it was made from. */
	private static int icon(TabLayout tabs, int i) {
		return shadowOf(((ImageView) tabs.getChildAt(i).findViewById(R.id.tab_image)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensOnShopTabWithSelectedIcon() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tablinearlayout);
		assertEquals(4, tabs.getChildCount());
		assertEquals("吉品", ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_text)).getText().toString());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Fragment1);
		int[] selected = { R.drawable.home_image_bg1, R.drawable.home_image_bg2, R.drawable.home_image_bg3, R.drawable.home_image_bg4 };
		int[] other = { R.drawable.home_image_bg11, R.drawable.home_image_bg12, R.drawable.home_image_bg13, R.drawable.home_image_bg14 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 0 ? selected[i] : other[i], icon(tabs, i));
		}
	}
}
