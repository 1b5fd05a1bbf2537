/*
 * Title bar that inflates R.layout.titlerbar into itself, shows a title text and a right-hand
 * icon, and forwards taps on the back and right icons to an onTitleBar listener. The listener can
 * be set at any time, and the null checks in onClick drop taps that arrive before it is set.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.geekhome.R;

public class Titlerbar extends RelativeLayout implements
		android.view.View.OnClickListener {
	private ImageView back;
	private ImageView right;
	private TextView textview;

	public void setonTitlebar(onTitleBar titlebar) {
		this.ontitlebar = titlebar;
	}

	public Titlerbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public Titlerbar(Context context) {
		super(context);
		initView();
	}

	public Titlerbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private onTitleBar ontitlebar;

	public interface onTitleBar {
		public void onLeftclick(View v);

		public void onRightclick(View v);

	}

	public void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.titlerbar, this, true);
		// The 45 is taken in raw pixels, since LayoutParams sizes are pixel values.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				45);
		setLayoutParams(layoutParams);
		setFocusable(true);
		// The children are looked up on the inflated view, which is this layout itself because
		// attachToRoot is true.
		back = (ImageView) view.findViewById(R.id.title_back);
		right = (ImageView) view.findViewById(R.id.title_right);
		textview = (TextView) view.findViewById(R.id.title_text);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Sets the title text and the right-hand icon.
	 */
	public void setTitleAndRightIcon(String text, int icon) {
		textview.setText(text);
		right.setImageResource(icon);
	}

	@Override
	public void onClick(View v) {

		// Dispatch is by view id, and since only back and right register this listener, the
		// default branch does nothing.
		switch (v.getId()) {
		case R.id.title_back:
			if (ontitlebar != null) {
				ontitlebar.onLeftclick(v);
			}
			break;

		case R.id.title_right:
			if (ontitlebar != null) {
				ontitlebar.onRightclick(v);
			}
			break;
		default:
			break;
		}
	}
}
