/*
 * Launches the main screen under Robolectric and checks that it and HomeActivity hold the same
 * non-null static DataSplit. It then clicks each of the three buttons and uses the shadow's record
 * of started activities to check which screen each one opens.
 */
package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.SlHomeAct;
import com.talladex.simplezxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void threeButtonsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(MainActivity.dataSplit);
		assertEquals(MainActivity.dataSplit, com.example.geekhome.act.HomeActivity.dataSplit);
		// The two arrays are parallel: button i must start screens[i]. getNextStartedActivity
		// takes each started Intent off the record, so each click is checked against its own
		// launch.
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3 };
		Class<?>[] screens = { SlHomeAct.class, HomeActivity.class, CaptureActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
