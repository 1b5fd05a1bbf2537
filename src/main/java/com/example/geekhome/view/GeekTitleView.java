/*
 * Shows a single title line inflated from geek_title_view, and setData sets its text and makes the
 * view its own click listener, whose onClick only prints the view's tag to standard output.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.geekhome.R;

public class GeekTitleView extends LinearLayout implements View.OnClickListener {
	private TextView text;

	public GeekTitleView(Context context) {
		super(context);
		setinitView();
	}

	public GeekTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitView();
	}

	public GeekTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitView();
	}

	private void setinitView() {
		LayoutInflater.from(getContext()).inflate(R.layout.geek_title_view,
				this, true);
		text = (TextView) findViewById(R.id.geek_view_text);
	}

	public void setData(String title) {
		text.setText(title);
		// A View keeps one click listener, so a listener set after setData replaces this one.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		System.out.println(view.getTag()+"===fffffffffffff");

	}

}
