/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud;

/**
 * Parameter names of the dictation engine.
 */
public class SpeechConstant {
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
	public static final String ASR_DWA = "asr_dwa";
}
