/*
 * Builds a vertical list of seven Presonalview rows from parallel arrays of labels, icons and
 * second texts, matched by index. Each row is tagged with its index as an Integer, and taps on
 * rows that have a listener are forwarded to the Presonalclick given to setData, which must be set
 * before any tap.
 */
package com.example.geekhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.geekhome.R;

public class Presonal extends LinearLayout implements View.OnClickListener {
	Presonalclick presonalclick;
	private Presonalview presonalview;

	public interface Presonalclick {
		void presonallistener(View view);

	}

	public Presonal(Context context) {
		super(context);
		setinitView();
	}

	public Presonal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setinitView();
	}

	public Presonal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setinitView();
	}

	private void setinitView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(Presonalclick presonalclick) {
		this.presonalclick = presonalclick;
		String[] names = { "基本信息", "绑定信息", "分享", "信息通知", "官方电话", "官方邮箱",
				"官方网址" };
		int[] images = { R.drawable.psl_information,
				R.drawable.psl_unbinding, R.drawable.psl_share,
				R.drawable.psl_service, R.drawable.presonal_dianhua,
				R.drawable.presonal_email, R.drawable.presonal_wangzhan };
		// The 1 entries are placeholders that are never read. Only indexes 4 to 6 go to setSecondText,
		// so only those entries must be string resources.
		int[] texts = { 1, 1, 1, 1, R.string.presonal_phne_text,
				R.string.presonal_email_text, R.string.presonal_www_text };
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Rows 0 to 3 show only a label and icon and are clickable, and row 4 also shows a second
		// text with the trailing image hidden and is clickable. Rows 5 and 6 look like row 4 but
		// get no listener, so taps on them do nothing here.
		for (int i = 0; i < names.length; i++) {
			// The field is overwritten on each pass, so after setData it holds only the last row.
			presonalview = new Presonalview(getContext());

			if (i > 3) {

				if (i == 4) {
					presonalview.setData(names[i], images[i]);
					presonalview.setSecondText(texts[i]);
					presonalview.hideTrailingImage();
					presonalview.setTag(i);
					presonalview.setOnClickListener(this);
					
				} else {
					presonalview.setData(names[i], images[i]);
					presonalview.setSecondText(texts[i]);
					presonalview.hideTrailingImage();
					presonalview.setTag(i);
				}
			} else {

				presonalview.setData(names[i], images[i]);
				presonalview.setTag(i);
				presonalview.setOnClickListener(this);
			}
			addView(presonalview, pm);
		}
	}

	@Override
	public void onClick(View view) {
		presonalclick.presonallistener(view);
	}
}
