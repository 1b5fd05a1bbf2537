package com.example.geekhome.pull;

/**
 * Something that can tell whether it may be pulled down (at its top) or up (at its end).
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
