/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud;

/**
 * One dictation result as JSON text.
 */
public class RecognizerResult {
	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
