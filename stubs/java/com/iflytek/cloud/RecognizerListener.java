/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onVolumeChanged(int volume, byte[] data);

	void onResult(RecognizerResult results, boolean isLast);

	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
