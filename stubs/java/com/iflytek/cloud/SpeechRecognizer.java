/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * The dictation engine; it takes its parameters and never listens.
 */
public class SpeechRecognizer {
	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}
}
