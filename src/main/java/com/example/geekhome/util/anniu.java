/*
 * Countdown that disables the button and shows the remaining whole seconds on each tick, then
 * re-enables it with its original text when it finishes.
 */
package com.example.geekhome.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class anniu extends CountDownTimer{

	private  Button bnt;
	public anniu(long millisInFuture, long countDownInterval, Button bnet) {
		super(millisInFuture, countDownInterval);
		bnt=bnet;
	}
	
	/**
	 * No button is set here, so the tick and finish callbacks would throw NullPointerException.
	 */
	public anniu(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		bnt.setClickable(true);
		bnt.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		bnt.setClickable(false);
		bnt.setText(millisUntilFinished / 1000+"秒后重新获取");
	}

}
