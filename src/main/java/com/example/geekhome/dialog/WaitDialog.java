package com.example.geekhome.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.geekhome.R;

/**
 * A spinner dialog shown while a request runs.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.wait_dialog);
	}
}
