/*
 * Shows menu entries for likes, history and sharing, plus a row of tiles built from saved history
 * modes. On each resume it reads history from MainActivity.dataSplit, keeps only the last eight
 * entries in mList and rebuilds the row. The rebuilt row holds one tile per entry with ids 1 to n,
 * followed by an add tile with id 0. A click on a mode tile starts that mode through
 * UtilDates.startCycle, the add tile opens SudokuAct, and the menu entries open LikeAct or
 * HistoryAct.
 */
package com.example.geekhome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.MainActivity;
import com.example.geekhome.R;
import com.example.geekhome.act.HistoryAct;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.SudokuAct;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;

import java.util.ArrayList;

public class Child2 extends Fragment implements View.OnClickListener {

	private View inflate;
	private LinearLayout layout;
	private int width;
	private LinearLayout like;
	private LinearLayout history;
	private LinearLayout likes;
	private LinearLayout share;
	TextView view;
	int ms = R.drawable.home_xxms;
	int tj = R.drawable.home_tj;
	int color = R.color.text_bg;
	ArrayList<HistoryPojo> mList = new ArrayList<HistoryPojo>();
	private LinearLayout llt;
	private ArrayList<HistoryPojo> historydata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.child1, null);
		// Screen width in pixels, kept for sizing the tiles in newView.
		width = ((Activity) inflater.getContext()).getWindowManager()
				.getDefaultDisplay().getWidth();

		initview();
		return inflate;

	}

	// 进入界面 初始化数据
	private void setdata() {
		// Old tiles are removed first so repeated resumes do not stack duplicates; tile ids are i
		// + 1, and the add tile always comes last with id 0.
		llt.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			llt.addView(newView(mList.get(i).getName(), ms, i + 1));
		}
		llt.addView(newView("", tj, 0));
	}

	public void onResume() {
		super.onResume();
		// 获取历史记录
		historydata = MainActivity.dataSplit.historydata();

		// mList is emptied before being refilled, so it never mixes entries from two resumes.
		if (mList.size() > 0) {
			mList.clear();
		}
		// Example: with 11 entries i runs from 3 to 10, copying the last eight; with eight or
		// fewer, mList refers to the list returned by historydata() itself rather than a copy.
		if (historydata.size() > 8) {
			for (int i = historydata.size() - 8; i < historydata.size(); i++) {
				mList.add(historydata.get(i));
			}
		} else {
			mList = historydata;
		}
		setdata();
	}

	private void initview() {
		// 系统定义模式
		llt = (LinearLayout) inflate.findViewById(R.id.llt);
		like = (LinearLayout) inflate.findViewById(R.id.child_like);
		history = (LinearLayout) inflate.findViewById(R.id.child_history);
		likes = (LinearLayout) inflate.findViewById(R.id.child_likes);
		share = (LinearLayout) inflate.findViewById(R.id.child_share);

		history.setOnClickListener(this);
		like.setOnClickListener(this);
		likes.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	/**
	 * Example: on a 1080-pixel-wide screen each tile is 1080 * 2 / 7 = 308 pixels wide after
	 * integer division. The TextView is single-line, centred and limited to about one em; the view
	 * and layout fields hold only the most recently built tile.
	 */
	public View newView(String str, int bg, int id) {
		layout = new LinearLayout(getActivity());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width * 2 / 7, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParamsview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layout.setGravity(Gravity.CENTER);

		view = new TextView(getActivity());
		view.setBackgroundResource(bg);
		view.setLayoutParams(layoutParamsview);

		view.setTextColor(getResources().getColor(color));
		view.setText(str);
		view.setMaxEms(1);
		view.setSingleLine(true);
		view.setGravity(Gravity.CENTER);
		layout.addView(view);
		layout.setOnClickListener(this);
		layout.setId(id);
		return layout;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.child_like:
			startActivity(new Intent(getActivity(), LikeAct.class));
			break;
		case R.id.child_likes:
			startActivity(new Intent(getActivity(), LikeAct.class));
			break;
		case R.id.child_history:
			startActivity(new Intent(getActivity(), HistoryAct.class));
			break;
		case 0:
			startActivity(new Intent(getActivity(), SudokuAct.class));
			break;
		// Tile n (ids 1 to 8) runs mode n - 1 of mList.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// The run flag is set before startCycle loads the mode's data and timing.
			Cycle.flg = true;
			// Example: tile id 3 reads mList index 2; the tile exists only while mList has that
			// entry, since setdata builds one tile per element.
			HistoryPojo pojo = mList.get(v.getId() - 1);
			UtilDates.startCycle(pojo.getData(), pojo.getSettime());
			ToastUtil.showToast(getActivity(), "当前运行模式是" + pojo.getName(), Toast.LENGTH_LONG);
			break;
		}
	}
	
}
