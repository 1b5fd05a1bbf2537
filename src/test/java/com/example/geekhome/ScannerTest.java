/*
 * Covers the scanner that MainActivity's third button opens, the result screen and the callback
 * entry activity. The capture test first feeds the preview callback a blank frame, then puts a
 * code in view through QrCamera. Only the decoded code may start ShowResultActivity, with the text
 * in the "result" extra, and finish the scanner.
 */
package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.example.geekhome.act.ShareAct;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.host.QrCamera;
import com.example.geekhome.wxapi.WXEntryActivity;
import com.talladex.simplezxing.CaptureActivity;
import com.talladex.simplezxing.ShowResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner (CaptureActivity, ShowResultActivity) and the WeChat callback screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	@Before
	public void phone() {
		HostStandIns.install();
	}

	@Test
	public void scannerDecodesTheCameraFrame() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button3).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// a frame without a code: the scanner goes on looking
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// width * height * 3 / 2 is the byte size of one NV21 preview frame, e.g. 640 by 480 gives
		// 460800 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertFalse(capture.isFinishing());
		// the code in view: its text goes to the result screen
		QrCamera.showQrCode(capture, "http://www.geekhome.example/mode?id=7");
		Intent shown = shadowOf(capture).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://www.geekhome.example/mode?id=7", shown.getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}

	/**
	 * The extra is shown as text. tiaozhuan copies it to the clipboard, opens ShareAct and
	 * finishes. With no extra, the screen shows the result_fail string instead.
	 */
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
		// The Intent names the class by a string built from the package name, as an outside caller
		// would. The manifest entry must be exported so that another process can start it.
		Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		assertFalse(entry.isFinishing());
	}
}
