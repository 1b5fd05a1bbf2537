/*
 * Inflates one settings row with an icon, a label, an optional second text and a trailing image,
 * and offers a setter for each, and all text set here is sized 15 scaled pixels.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.geekhome.R;

public class Presonalview extends LinearLayout{

	private ImageView personal_image,personal_imageViewss2;
	private TextView personal_text;
	private TextView personal_text2;
	public Presonalview(Context context) {
		super(context);
		setinitview();
	}

	public Presonalview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitview();
	}
	public Presonalview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitview();
	}

	private void setinitview() {
		LayoutInflater.from(getContext()).inflate(R.layout.personal_view, this, true);
		personal_image=(ImageView)findViewById(R.id.personal_image);
		personal_imageViewss2=(ImageView)findViewById(R.id.personal_imageViewss2);
		personal_text=(TextView)findViewById(R.id.presonal_text);
	    personal_text2=(TextView)findViewById(R.id.presonal_text2);
	    
	}

	public void setData(String name,int image) {
		personal_text.setText(name);
		// The icon is set as the background, so it stretches to the view's bounds instead of
		// following a scaleType.
		personal_image.setBackgroundResource(image);
		
		
		personal_text.setTextSize(15);
	}
	/**
	 * text is a string resource ID that setText resolves, and an ID with no string resource throws
	 * Resources.NotFoundException.
	 */
	public void setSecondText(int text) {
		personal_text2.setText(text);
		personal_text2.setTextSize(15);
	}
	public void hideTrailingImage() {

		// GONE also frees the image's space in the layout, unlike INVISIBLE.
		personal_imageViewss2.setVisibility(View.GONE);
	}
}
