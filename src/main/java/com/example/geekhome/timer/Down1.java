package com.example.geekhome.timer;

/**
 * Gear down: steps the gear, sends the frame and shows the new gear on the page that owns this task.
 */
public class Down1 implements TaskInterface {
	private final boolean child1 = Gear.createdByChild1();

	@Override
	public void exec() {
		Gear.down(child1);
	}
}
