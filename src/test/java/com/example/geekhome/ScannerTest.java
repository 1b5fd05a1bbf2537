package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.geekhome.act.ShareAct;
import com.example.geekhome.wxapi.WXEntryActivity;
import com.talladex.simplezxing.ShowResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR scanner (CaptureActivity, ShowResultActivity) and the WeChat callback screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	@Test
	public void resultIsShownCopiedAndShared() {
		Context app = RuntimeEnvironment.getApplication();
		Activity result = Robolectric.buildActivity(ShowResultActivity.class,
				new Intent(app, ShowResultActivity.class).putExtra("result", "mode:0,1,2,3")).setup().get();
		assertEquals("mode:0,1,2,3", ((TextView) result.findViewById(R.id.show_result)).getText().toString());
		result.findViewById(R.id.tiaozhuan).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("mode:0,1,2,3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(ShareAct.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());

		Activity missing = Robolectric.buildActivity(ShowResultActivity.class).setup().get();
		assertEquals(app.getString(R.string.result_fail),
				((TextView) missing.findViewById(R.id.show_result)).getText().toString());
	}

	@Test
	public void weChatEntryOpens() {
		// WeChat starts it from its own process by the class name in this package
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		assertFalse(entry.isFinishing());
	}
}
