package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.ShareAct;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.util.Cycle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mode screens of the pattern page, each started by the Intent the page sends. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	@Before
	public void helper() {
		HomeActivity.dataSplit = new DataSplit(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopCycles() {
		Cycle.flg = false;
		Cycle.flgs = false;
	}

	/** Saves a mode on the phone as DataSplit stores it (model2 "1": a favourite). */
	static void save(String name, boolean like, String... data) {
		HistoryPojo pojo = new HistoryPojo();
		pojo.setData(new ArrayList<String>(Arrays.asList(data)));
		pojo.setName(name);
		pojo.setDate(name + " 2026-12-18");
		pojo.setSettime("5");
		HomeActivity.dataSplit.insert(new ArrayList<HistoryPojo>(Arrays.asList(pojo)), "1", like ? "1" : "0");
	}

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
