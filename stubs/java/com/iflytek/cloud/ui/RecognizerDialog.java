/*
 * Stand-in for the iFlytek speech SDK (MSC, com.iflytek.cloud), which no package registry serves.
 * Only what act/LikeAct uses is here; no speech service is rebuilt.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dictation dialog: the phrase is typed into a text field instead of spoken, and OK hands it to
 * the listener as one last result, {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<phrase>"}]}]}.
 */
public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;
	private EditText edit;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		edit = new EditText(context);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phrase = edit.getText().toString();
				edit.setText("");
				listener.onResult(new RecognizerResult(toJson(phrase)), true);
			}
		});
		layout.addView(edit);
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	private static String toJson(String phrase) {
		try {
			JSONObject w = new JSONObject().put("w", phrase);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
			return new JSONObject().put("sn", 1).put("ls", true)
					.put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
