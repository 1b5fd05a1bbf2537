package com.example.geekhome.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Groups quick clicks: clickCount() opens a short window, and when it closes the task set last
 * runs once on the main thread.
 */
public class TimerImpl {
	private static final long WINDOW_MS = 500;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean execFlg;
	private TaskInterface task;

	public boolean isExecFlg() {
		return execFlg;
	}

	public void clickCount() {
		execFlg = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				execFlg = false;
				if (task != null) {
					task.exec();
				}
			}
		}, WINDOW_MS);
	}

	public void setTaskInterface(TaskInterface task) {
		this.task = task;
	}
}
