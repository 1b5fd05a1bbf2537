/*
 * Shows one product row: an image loaded from a URL through the Universal Image Loader singleton,
 * a title, a collection text and a five-star rating. Each constructor calls setinitview, which
 * inflates the row layout into this view, looks up the children and builds one set of image
 * options kept for later loads. setData and setDetails then fill the row and can be called again
 * to reuse it for other data, and a tap on the detail area opens DetailsActivity.
 */
package com.example.geekhome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.geekhome.R;
import com.example.geekhome.act.DetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class GeekItemView extends LinearLayout {
	private ImageView geek_xin,image;
	private ImageView geek_xing1,geek_xing2,geek_xing3,geek_xing4,geek_xing5;
	private TextView geek_titles_text,geek_item_text_but, geek_pl,geek_sc;
	private LinearLayout geek_item_detail;
	/**
	 * Built once per row in setinitview and passed to every displayImage call from setData.
	 */
	DisplayImageOptions options;
	public GeekItemView(Context context) {
		super(context);
		setinitview();
	}

	public GeekItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitview();
	}

	@SuppressLint("NewApi")
	public GeekItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitview();
	}

	private void setinitview() {
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.geek_item_view, this, true);
		geek_item_detail=(LinearLayout)findViewById(R.id.geek_item_detail);
		image = (ImageView) findViewById(R.id.geek_item_image);
		geek_xin=(ImageView)findViewById(R.id.geek_xin);
		geek_xing1=(ImageView)findViewById(R.id.geek_xing1);
		geek_xing2=(ImageView)findViewById(R.id.geek_xing2);
		geek_xing3=(ImageView)findViewById(R.id.geek_xing3);
		geek_xing4=(ImageView)findViewById(R.id.geek_xing4);
		geek_xing5=(ImageView)findViewById(R.id.geek_xing5);
		geek_titles_text = (TextView) findViewById(R.id.geek_titles_text);
		geek_item_text_but = (TextView) findViewById(R.id.geek_item_text_but);
		geek_sc=(TextView)findViewById(R.id.geek_sc);
		 // An empty URI or a failed load shows ic_launcher, and resetViewBeforeLoading clears the
		 // old bitmap first, so a reused row does not show its previous image while loading.
		 // RGB_565 uses two bytes per pixel instead of four, and new images fade in over 300 ms.
		 options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		// Only the detail area opens DetailsActivity, and the intent carries no extras, so the
		// opened screen is told nothing about this row.
		geek_item_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), DetailsActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		
	}

	/**
	 * The load runs asynchronously and the bitmap appears in image when it arrives, so the same
	 * row can be given a new URL later.
	 */
	public void setData(String imageurl) {
		ImageLoader.getInstance().displayImage(imageurl, image, options);

	}
	public void setDetails(String brief,String collection,String st) {
		
		geek_titles_text.setText(brief);
		geek_sc.setText(collection);
		// st must not be null. Each value from "1" to "5" turns on that many stars from the left,
		// e.g. "3" sets geek_xing1 to geek_xing3 on and geek_xing4 and geek_xing5 off, while any
		// other value, such as "0", leaves the stars as they were.
		if (st.equals("1")) {
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_off);	
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		}else if(st.equals("2")){
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_off);	
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		}else if(st.equals("3")){
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);	
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_off);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		}
		else if(st.equals("4")){
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);	
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_off);
		}
		else if(st.equals("5")){
			geek_xing1.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing2.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing3.setBackgroundResource(R.drawable.geek_xing_on);	
			geek_xing4.setBackgroundResource(R.drawable.geek_xing_on);
			geek_xing5.setBackgroundResource(R.drawable.geek_xing_on);
		}

	}
	

}
