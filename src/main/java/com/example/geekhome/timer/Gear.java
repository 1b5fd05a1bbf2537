package com.example.geekhome.timer;

import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.fragment.Child1;
import com.example.geekhome.fragment.SLViewpagerfragment1;
import com.example.geekhome.util.UtilDates;

/**
 * Steps the gear, sends the frame, and posts the label on the control page that made the task.
 */
class Gear {

	/** True when the task is being built by Child1, false for SLViewpagerfragment1. */
	static boolean createdByChild1() {
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (e.getClassName().equals(Child1.class.getName())) {
				return true;
			}
			if (e.getClassName().equals(SLViewpagerfragment1.class.getName())) {
				return false;
			}
		}
		return false;
	}

	static void up(boolean child1) {
		UtilDates.changeGearUp();
		InstanceService.writeFrame(UtilDates.BY);
		if (child1) {
			Child1.Upward();
		} else {
			SLViewpagerfragment1.Upward();
		}
	}

	static void down(boolean child1) {
		UtilDates.changeGearDown();
		InstanceService.writeFrame(UtilDates.BY);
		if (child1) {
			Child1.Down();
		} else {
			SLViewpagerfragment1.Down();
		}
	}
}
