/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
