package com.example.geekhome.timer;

/**
 * The work TimerImpl runs on the main thread when a click window closes.
 */
public interface TaskInterface {
	void exec();
}
