/*
 * Shows a home page whose controls open other activities, unlock a voice button, start cycles and
 * run a small music player. The player is the static MediaPlayer in SlHomeAct. Each resume reloads
 * the track list and, unless the saved music flag is missing or "off", plays the track at index i.
 * A completion listener then advances i in a loop. Clicks are routed by view id: ids 2 to 8 come
 * from newView and start a cycle from an mList entry, and the resource ids either open activities
 * or play, pause and step through tracks. The shared index i and the persisted on/off flag tie
 * setData, the completion listener and the play, previous and next buttons together.
 */
package com.example.geekhome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.R;
import com.example.geekhome.act.HistoryAct;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.LikeAct;
import com.example.geekhome.act.MusicAct;
import com.example.geekhome.act.ShareAct;
import com.example.geekhome.act.SlHomeAct;
import com.example.geekhome.act.SuActivity;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Musicbeen;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.SystemMusicUtil;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.util.UtilMusic;

import java.util.ArrayList;
import java.util.List;

public class SLViewpagerfragment2 extends Fragment implements OnClickListener {
	private LinearLayout llt;
	private View inflate;
	private View ani_Image; 
	private LinearLayout likes;
	private LinearLayout share;

	private LinearLayout history;
	private LinearLayout like;
	private LinearLayout layout;
	TextView view;
	int ms = R.drawable.home_xxms;
	int tj = R.drawable.home_tj;
	private SeekBar seek;
	int color = R.color.text_bg;
	private Button twelve;
	private int width;
	private Button yuyin;
	private LinearLayout sl_pager_image_linearlayout;
	private ImageView sl_pager_image_stop;
	private ImageView sl_pager_image_last;
	private ImageView sl_pager_image_next;
	TextView sl_pager_image_text;
	List<ImageView> listImageView;
	ArrayList<HistoryPojo> mList = new ArrayList<HistoryPojo>();
	/**
	 * Index into mMusicLists of the current track. setData, the completion listener and the play,
	 * previous and next handlers all read and change it, and each wraps it back into range before
	 * use.
	 */
	int i = 0;
	int item;
	private Long exitTime = (long) 0;
	private boolean tage;
	private ArrayList<HistoryPojo> historydata;
	private String musicOn;
	private List<Musicbeen> mMusicLists;
	private String address;
	String deviesId;
	/**
	 * Stays 0 until the seek bar passes 30 and handle copies the message code into it. onClick
	 * only opens the voice screen when it is nonzero.
	 */
	int shuzi = 0;
	/**
	 * Receives the message posted from the seek bar listener. It stores msg.what, which is 1
	 * there, in shuzi and re-enables the yuyin button.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shuzi = msg.what;
			yuyin.setEnabled(true);

		}};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static String add = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		inflate = inflater
				.inflate(R.layout.slviewpage2, container, false);
		// Screen width in pixels, used by newView to size each column. For example, 1080 gives
		// 1080 * 2 / 7 = 308 pixels per column.
		WindowManager wm = ((Activity) inflater.getContext()).getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		initview();
		return inflate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the track list, the play state and the completion listener are
		// rebuilt after returning from another screen.
		setData();
	}

	private void initview() {
		llt = (LinearLayout)inflate.findViewById(R.id.llt);
		like = (LinearLayout) inflate.findViewById(R.id.child_like);
		history = (LinearLayout) inflate.findViewById(R.id.child_history);
		likes = (LinearLayout) inflate.findViewById(R.id.child_likes);
		share = (LinearLayout) inflate.findViewById(R.id.child_share);
		twelve = (Button) inflate.findViewById(R.id.twelve);
		seek = (SeekBar) inflate.findViewById(R.id.mySeekBar);
		// The start value of 10 is below the threshold of 30. It is set before the listener is
		// attached, so it shows no toast and does not unlock the voice button.
		seek.setProgress(10);
		seek.setOnSeekBarChangeListener(seekListener);
		yuyin = (Button) inflate.findViewById(R.id.yuyin);
		sl_pager_image_linearlayout = (LinearLayout) inflate
				.findViewById(R.id.sl_pager_image_linearlayout);
		sl_pager_image_text = (TextView) inflate
				.findViewById(R.id.sl_pager_image_text);
		sl_pager_image_stop = (ImageView) inflate
				.findViewById(R.id.sl_pager_image_stop);
		sl_pager_image_last = (ImageView) inflate
				.findViewById(R.id.sl_pager_image_last);
		sl_pager_image_next = (ImageView) inflate
				.findViewById(R.id.sl_pager_image_next);
		sl_pager_image_stop.setOnClickListener(this);
		sl_pager_image_last.setOnClickListener(this);
		sl_pager_image_next.setOnClickListener(this);
		sl_pager_image_linearlayout.setOnClickListener(this);
		history.setOnClickListener(this);
		like.setOnClickListener(this);
		likes.setOnClickListener(this);
		share.setOnClickListener(this);
		twelve.setOnClickListener(this);
		yuyin.setOnClickListener(this);
	}
	// 加入新的控件
	public View newView(String string, int bg ,int id) {
		// Builds a column two sevenths of the screen wide. It holds a centred, single-line
		// TextView one em wide with background bg. The id goes on the column and its clicks go to
		// onClick, so id n selects mList entry n - 1 there.
		layout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width * 2 / 7, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER);
		view = new TextView(getActivity());
		view.setBackgroundResource(bg);
		view.setLayoutParams(params1);
		view.setTextColor(getResources().getColor(color));
		view.setText(string);
		view.setMaxEms(1);
		view.setSingleLine(true);
		view.setGravity(Gravity.CENTER);
		layout.addView(view);
		layout.setOnClickListener(this);
		layout.setId(id);
		return layout;
	}
	private OnSeekBarChangeListener seekListener=new  OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
				 
		
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Any progress above 30 enables the voice button and posts what = 1 so that shuzi
			// becomes 1. Every change at or below 30 shows the prompt toast instead.
			if(progress>30){
			//大于30 启用语音按钮
				yuyin.setEnabled(true);
				Message mes = new Message();
				mes.what = 1;
				handle.sendMessage(mes);
			}else{
				Toast.makeText(getActivity(), "请将滑块滑到右侧", Toast.LENGTH_SHORT).show();
			}
		
		}
	};
	/**
	 * 获取音乐
	 *          遍历歌曲
	 *          播放当前音乐
	 *          当前音乐播放完毕后  播放下一首
	 */
	private void setData() {
		// Prefers the stored track list and falls back to the device's own music when that list is
		// empty.
		mMusicLists = HomeActivity.dataSplit.querymusics();// 获得存放音乐数据
		if(mMusicLists.size()<=0){
			
			mMusicLists = SystemMusicUtil.instance(getActivity()).getSystemMusic();
		}
		// Only prints each track URL to standard output; the title lookup result is discarded.
		for (int i = 0; i < mMusicLists.size(); i++) {
			mMusicLists.get(i).getTitle();
			System.out.println(mMusicLists.get(i).getUrl());
		}
		// 判断当前音乐是否播放
		if (mMusicLists.size() > 0) {
			// The list may be shorter than on the previous resume. For example, i = 5 with 3
			// tracks resets to 0 before any lookup.
			if (i >= mMusicLists.size()) {
				i = 0;
			}
			musicOn = ConstServerMethod.getMusicOn(getActivity());
			System.out.println(musicOn+"ddddddddddddddddddddfdsadfasdddddddddddddddddddddddd");
			// A flag that was never saved counts as paused, the same as "off". Any other value
			// starts track i and shows the playing icon.
			if (musicOn == null) {
				sl_pager_image_stop.setBackgroundResource(R.drawable.sl_pager_t);
			} else {
				if (musicOn.equals("off")) {
					sl_pager_image_stop.setBackgroundResource(R.drawable.sl_pager_t);
				} else {
					UtilMusic.playMusic(mMusicLists.get(i).getUrl(),
							SlHomeAct.myMediaPlayer);
					sl_pager_image_stop
							.setBackgroundResource(R.drawable.sl_pager_k);
				}

			}
			// 显示当前音乐名字
			sl_pager_image_text.setText(mMusicLists.get(i).getTitle());
			// 当前歌曲播放完毕监听
			SlHomeAct.myMediaPlayer
					.setOnCompletionListener(new OnCompletionListener() { // 监听 播放
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							i++;
							if (i >= mMusicLists.size()) {
								i = 0;
							}
							UtilMusic.playMusic(mMusicLists.get(i).getUrl(),
									SlHomeAct.myMediaPlayer);
							sl_pager_image_text.setText(mMusicLists.get(i)
									.getTitle());
						}
					});

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		// Ids 2 to 8 come from newView. Each one sets Cycle.flg, starts a cycle with the data and
		// settime of mList entry id - 1, and toasts that entry's name.
		case 2:
			Cycle.flg = true;
			HistoryPojo historyPojo2 = mList.get(1);
			UtilDates.startCycle(mList.get(1).getData(),historyPojo2.getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+historyPojo2.getName(), Toast.LENGTH_LONG);
			break;
		case 3:
			Cycle.flg = true;
			HistoryPojo historyPojo3 = mList.get(2);
			UtilDates.startCycle(mList.get(2).getData(),historyPojo3.getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+historyPojo3.getName(), Toast.LENGTH_LONG);
			break;
		case 4:
			Cycle.flg = true;
			HistoryPojo historyPojo4 = mList.get(3);
			UtilDates.startCycle(mList.get(3).getData(),historyPojo4.getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+historyPojo4.getName(), Toast.LENGTH_LONG);
			break;
		case 5:
			Cycle.flg = true;
			UtilDates.startCycle(mList.get(4).getData(),mList.get(4).getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+mList.get(4).getName(), Toast.LENGTH_LONG);
			break;
		case 6:
			Cycle.flg = true;
			UtilDates.startCycle(mList.get(5).getData(),mList.get(5).getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+mList.get(5).getName(), Toast.LENGTH_LONG);
			break;
		case 7:
			
			Cycle.flg = true;
			UtilDates.startCycle(mList.get(6).getData(),mList.get(6).getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+mList.get(6).getName(), Toast.LENGTH_LONG);
			break;
		case 8:
			Cycle.flg = true;
			UtilDates.startCycle(mList.get(7).getData(),mList.get(7).getSettime());
			ToastUtil.showToast(getActivity(), "当前"+"运行模式是"+mList.get(7).getName(), Toast.LENGTH_LONG);
			break;
		case R.id.twelve:
				// 跳转页面
				Intent intent = new Intent(getActivity(), SuActivity.class);
				startActivity(intent);
			break;

		case R.id.yuyin://语音
			// shuzi is still 0 if the seek bar never passed 30. Otherwise LikeAct opens with the
			// extra "is" set to "is".
			if(shuzi==0){
				Toast.makeText(getActivity(), "请将滑块滑到最右侧再点击", Toast.LENGTH_SHORT).show();
			}else{
				Intent i2 = new Intent();
				i2.setClass(getActivity(), LikeAct.class);
				i2.putExtra("is", "is");
				startActivity(i2);
			}
			
			break;
		// The like and likes panels both open LikeAct with no extras.
		case R.id.child_like:
			startActivity(new Intent(getActivity(), LikeAct.class));
			break;
		case R.id.child_likes:
			startActivity(new Intent(getActivity(), LikeAct.class));
			break;
		case R.id.child_history://历史记录
			startActivity(new Intent(getActivity(), HistoryAct.class));
			break;
		case R.id.child_share:
			startActivity(new Intent(getActivity(), ShareAct.class));
			break;
		case R.id.sl_pager_image_linearlayout:
			startActivity(new Intent(getActivity(), MusicAct.class));
			break;
		// Toggles playback. If the player is playing, it pauses and saves "off". Otherwise, if
		// there are tracks, it restarts track i from its URL and saves "on". Nothing happens when
		// the player is null.
		case R.id.sl_pager_image_stop:
			// 播放暂停
			if (SlHomeAct.myMediaPlayer != null) {
				// 判断是否播放如果播放中 让播放暂停
				if (SlHomeAct.myMediaPlayer.isPlaying()) {
					SlHomeAct.myMediaPlayer.pause();
					sl_pager_image_stop
							.setBackgroundResource(R.drawable.sl_pager_t);
					ConstServerMethod.setMusicOn(getActivity(), "off");
				} else if (mMusicLists.size() > 0) {
					sl_pager_image_stop
							.setBackgroundResource(R.drawable.sl_pager_k);
					UtilMusic.playMusic(mMusicLists.get(i).getUrl(),
							SlHomeAct.myMediaPlayer);
					ConstServerMethod.setMusicOn(getActivity(), "on");
				}
			}
			break;
		case R.id.sl_pager_image_last:
			// With no stored and no system music there is no track to step to.
			if (SlHomeAct.myMediaPlayer != null && mMusicLists.size() > 0) {
				i--;
				// Stepping back from the first track wraps to the last. For example, with 4
				// tracks, i = 0 becomes -1 and then 3.
				if (i < 0 && mMusicLists.size() - 1 >= 0) {
					i = mMusicLists.size() - 1;
				}
				// 判断当前是否可播放
				if ("on".equals(ConstServerMethod.getMusicOn(getActivity()))) {
					UtilMusic.playMusic(mMusicLists.get(i).getUrl(),
							SlHomeAct.myMediaPlayer);
				}
				sl_pager_image_text.setText(mMusicLists.get(i).getTitle());
			}
			break;
		case R.id.sl_pager_image_next:
			if (SlHomeAct.myMediaPlayer != null && mMusicLists.size() > 0) {
				i++;
				// Stepping past the last track wraps to the first. For example, with 4 tracks, i =
				// 3 becomes 4 and then 0.
				if (i == mMusicLists.size() || i > mMusicLists.size() - 1) {
					i = 0;
				}
				// 判断当前是否可播放
				if ("on".equals(ConstServerMethod.getMusicOn(getActivity()))) {
					UtilMusic.playMusic(mMusicLists.get(i).getUrl(),
							SlHomeAct.myMediaPlayer);
				}
				// The title is updated whether or not playback started, so it always names track
				// i.
				sl_pager_image_text.setText(mMusicLists.get(i).getTitle());
			}
			break;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		tage = false;
	}
}
