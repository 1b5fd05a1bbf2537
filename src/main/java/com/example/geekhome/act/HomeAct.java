/*
 * Drives the home screen: a two-page fragment pager switched by two buttons, an image carousel
 * advanced by delayed handler messages, and a music player fed from the local song database or,
 * when that is empty, from the system music store. onCreate creates one DataSplit and places it in
 * the static fields of HomeActivity and MainActivity, then initView must run before setListener
 * and setData because both use the views it looks up. Playback is shared through musicIndex,
 * mMusicLists and myMediaPlayer, while the on/off choice is stored through ConstServerMethod so
 * onResume, setData and the track buttons read the same state. A long press on the header opens
 * LikeAct.
 */
package com.example.geekhome.act;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.geekhome.DataSplit;
import com.example.geekhome.MainActivity;
import com.example.geekhome.R;
import com.example.geekhome.adapter.FragmentAdapter;
import com.example.geekhome.adapter.HomepagerAdapter;
import com.example.geekhome.been.Musicbeen;
import com.example.geekhome.fragment.Child1;
import com.example.geekhome.fragment.Child2;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.SystemMusicUtil;
import com.example.geekhome.util.UtilMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 营造-主界面的处理写在这里
 * 
 */
public class HomeAct extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener ,View.OnLongClickListener{
	private ViewPager pager;
	private Button control;
	private Button pattern;
	private ArrayList<Fragment> fragment;
	private Fragment child1;
	private Fragment child2;
	private LinearLayout hear;
	private Long exitTime = (long) 0;
	private ViewPager home_pager;// 广告自动切换轮播图
	List<ImageView> listImageView;// 轮播的数据
	private View ani_Image;// 动画圖片
	Animation animation;
	/**
	 * Index of the next carousel page; with six images it shows 0 through 5, then wraps back to 0.
	 */
	int item;// 轮播项
	/**
	 * Runs on the main thread, so the carousel can change pages and show toasts directly; message
	 * 3 advances the carousel and message 4 reports motorState.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// The wrap check comes before the post-increment, so the index passed to
				// setCurrentItem always stays below the image count.
				if (item >= listImageView.size()) {
					item = 0;
				}
				home_pager.setCurrentItem(item++);
				// Rescheduling only while carouselRunning is true stops the two-second loop once onDestroy
				// clears it; onResume sets it again.
				if (carouselRunning) {
					mhandler.sendEmptyMessageDelayed(3, 2000);
				}
				break;
			case 4:
				// Values 3, 2 and 1 each pick their own toast; any other value shows nothing.
				if (motorState == 3) {
					Toast.makeText(HomeAct.this, "上下马达都转", 1000).show();
				} else if (motorState == 2) {
					Toast.makeText(HomeAct.this, "下马达都转", 1000).show();
				} else if (motorState == 1) {
					Toast.makeText(HomeAct.this, "上马达都转", 1000).show();
				}
				break;
			default:
				break;
			}
		}
	};
	private boolean carouselRunning;
	private ImageView switchs;// 播放按钮
	/**
	 * Index into mMusicLists of the current song, kept in range by setData, the completion
	 * listener and the previous/next buttons.
	 */
	int musicIndex = 0;
	private ImageView home_last;
	private ImageView home_next;
	private TextView homes_text;
	private ImageView homes_image;
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";

	public interface onback {
		void back(int index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeact);
		// Both static fields get the same instance, so setData's query through
		// MainActivity.dataSplit uses the database helper created here.
		HomeActivity.dataSplit = new DataSplit(this);
		MainActivity.dataSplit = HomeActivity.dataSplit;
		// Order matters: Child1 is page 0, matching the control button and position 0 in
		// onPageSelected; Child2 is page 1.
		child1 = new Child1();
		child2 = new Child2();
		fragment = new ArrayList<>();
		fragment.add(child1);
		fragment.add(child2);
		initView();
		setListener();
		// Runs last because it sets the switchs background and the hometitle text, which initView
		// looked up.
		setData();
	}

	/**
	 * 重新返回到主页面的时候数据重新刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// carouselRunning must be true before any later message 3 runs, or the carousel stops after one step.
		carouselRunning = true;
		// The flag is consumed: the song list is reloaded only when it is set, then cleared so
		// later resumes skip the reload.
		boolean isMusic = ConstServerMethod.getIsMusic(this);
		if (isMusic) {
			setData();
			ConstServerMethod.setIsMusic(this, false);
		}
		
		// Null and empty names both fall back to the same default label.
		String name = ConstServerMethod.getuserName(this);
		if (name==null) {
			homes_text.setText("四郎");
		}else if (name.equals("")) {
			homes_text.setText("四郎");
		}else {
			homes_text.setText(name);
		}
		
	}
	/**
	 * 播放音乐
	 */
	private List<Musicbeen> mMusicLists;
	public MediaPlayer myMediaPlayer;
	private TextView hometitle;
	/**
	 * Stored playback state; null or "off" leaves the player silent, while any other string starts
	 * the current song.
	 */
	private String musicOn;
	/**
	 * Loads the songs, creates the player once and reuses it on later calls (releasing it when no
	 * song is left), applies the stored on/off state and sets up wrap-around playback on completion.
	 */
	private void setData() {
		mMusicLists = MainActivity.dataSplit.querymusics();
		if (mMusicLists.size()<=0) {//判断本地数据库是否有歌曲如果没有就去读系统数据库一下
			SystemMusicUtil instance = SystemMusicUtil.instance(this);
			mMusicLists = instance.getSystemMusic();
			
		}
		for (int j = 0; j < mMusicLists.size(); j++) {
			String title = mMusicLists.get(j).getTitle();
			String url = mMusicLists.get(j).getUrl();
			System.out.println(url);
		}
		// A reloaded list may be shorter than the song shown before.
		if (musicIndex >= mMusicLists.size()) {
			musicIndex = 0;
		}
		// Entered only with at least one song, so every mMusicLists.get(musicIndex) below has a
		// valid index.
		if (mMusicLists.size() > 0) {
			if (myMediaPlayer == null) {
				myMediaPlayer = new MediaPlayer();
			}
		
		musicOn = ConstServerMethod.getMusicOn(this);
		System.out.println(musicOn + "ddddddddddddddddddddfdsadfasdddddddddddddddddddddddd");
		if (musicOn==null) {
			switchs.setBackgroundResource(R.drawable.home_off);
		}else if(musicOn.equals("off")){
			switchs.setBackgroundResource(R.drawable.home_off);
		}else{
			UtilMusic.playMusic(mMusicLists.get(musicIndex).getUrl(), myMediaPlayer);
			switchs.setBackgroundResource(R.drawable.home_on);
		}
		hometitle.setText(mMusicLists.get(musicIndex).getTitle());
		// Set again on each call; on completion the index wraps, e.g. with three songs index 2
		// becomes 0, and the next song plays whatever the stored on/off state.
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				musicIndex++;
				if (musicIndex >= mMusicLists.size()) {
					musicIndex = 0;
				}
				UtilMusic.playMusic(mMusicLists.get(musicIndex).getUrl(),
						myMediaPlayer);
				hometitle.setText(mMusicLists.get(musicIndex).getTitle());
			}
		});
		} else if (myMediaPlayer != null) {
			// No songs left: the player goes, so the track buttons do nothing.
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/**
	 * Starts the carousel before the pagers and buttons get their listeners; clicks on hear and
	 * hometitle match no case in onClick, so only the long press on hear acts.
	 */
	private void setListener() {
		setpagerdata();// 轮播的方法
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragment));
		pager.setOnPageChangeListener(this);
		control.setOnClickListener(this);
		pattern.setOnClickListener(this);
		hear.setOnClickListener(this);
		switchs.setOnClickListener(this);
		ani_Image.setOnClickListener(this);
		home_last.setOnClickListener(this);
		home_next.setOnClickListener(this);
		
		hear.setOnLongClickListener(this);
		hometitle.setOnClickListener(this);
	}

	/**
	 * Makes one ImageView per drawable in array order, then posts the first message 3. In the
	 * normal start sequence onResume runs within those two seconds, so carouselRunning is already
	 * true and the loop keeps going.
	 */
	public void setpagerdata() {
		int[] images = { R.drawable.home_pager1, R.drawable.home_pager2,
				R.drawable.home_pager3, R.drawable.home_pager4,
				R.drawable.home_pager5, R.drawable.home_pager6
		};
		listImageView = new ArrayList<ImageView>();

		for (int imageRes : images) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(imageRes);
			listImageView.add(image);
		}
		home_pager.setAdapter(new HomepagerAdapter(this, listImageView));
		mhandler.sendEmptyMessageDelayed(3, 2000);
	}

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private ArrayList<BluetoothDevice> mLeDevices;
	private TextView ble_text;// 设备连接状态文字显示
	private String address;
	BluetoothGattCharacteristic characteristic1;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	String deviesId;
	public static String add=null;
	private int motorState;

	/**
	 * Every view is looked up here; setListener and setData use these references, so this has to
	 * run before either of them.
	 */
	private void initView() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		home_pager = (ViewPager) findViewById(R.id.home_pager);
		control = (Button) findViewById(R.id.control);
		pattern = (Button) findViewById(R.id.pattern);
		hear = (LinearLayout) findViewById(R.id.hear);
		switchs = (ImageView) findViewById(R.id.switchs);
		home_last = (ImageView) findViewById(R.id.home_last);
		homes_image = (ImageView) findViewById(R.id.homes_image);
		home_next = (ImageView) findViewById(R.id.home_next);
		hometitle = (TextView) findViewById(R.id.hometitle);
		homes_text = (TextView) findViewById(R.id.homes_text);
		ble_text = (TextView) findViewById(R.id.ble_text);
		ani_Image = findViewById(R.id.animation);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The visible page's button gets home_bg2 and the other gets home_bg1; positions other than 0
	 * and 1 change nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			control.setBackgroundColor(getResources().getColor(R.color.home_bg2));
			pattern.setBackgroundColor(getResources().getColor(R.color.home_bg1));
		} else if (position == 1) {
			control.setBackgroundColor(getResources().getColor(R.color.home_bg1));
			pattern.setBackgroundColor(getResources().getColor(R.color.home_bg2));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The player is null when setData found no songs, so this check also keeps the list
		// lookups away from an empty list. Going back wraps, e.g. from index 0 with five songs to
		// index 4.
		case R.id.home_last:
			if (myMediaPlayer != null) {
				musicIndex--;
				if (musicIndex < 0) {
					musicIndex = mMusicLists.size() - 1;
				}
				// The song starts only when the stored state is "on"; otherwise only the title
				// moves to the new song.
				if ("on".equals(ConstServerMethod.getMusicOn(this))) {
					UtilMusic.playMusic(mMusicLists.get(musicIndex).getUrl(), myMediaPlayer);
				}
				
				hometitle.setText(mMusicLists.get(musicIndex).getTitle());
			}

			break;
		case R.id.home_next:
			// Going forward wraps, e.g. from index 4 with five songs to index 0.
			if (myMediaPlayer != null) {
				musicIndex++;
				if (musicIndex >= mMusicLists.size()) {
					musicIndex = 0;
				}
				if ("on".equals(ConstServerMethod.getMusicOn(this))) {
					UtilMusic.playMusic(mMusicLists.get(musicIndex).getUrl(), myMediaPlayer);
				}
				hometitle.setText(mMusicLists.get(musicIndex).getTitle());
			}

			break;
		// Toggles by the player's actual state, not the stored flag, then stores the new state so
		// setData and the track buttons follow it.
		case R.id.switchs:
			if (myMediaPlayer != null) {
				if (myMediaPlayer.isPlaying()) {
					myMediaPlayer.pause();
					switchs.setBackgroundResource(R.drawable.home_off);
					ConstServerMethod.setMusicOn(this, "off");
				} else {
				switchs.setBackgroundResource(R.drawable.home_on);
				UtilMusic.playMusic(mMusicLists.get(musicIndex).getUrl(),
						myMediaPlayer);
				ConstServerMethod.setMusicOn(this, "on");
				}
			}
			break;
		case R.id.control:
			pager.setCurrentItem(0);
			break;
		case R.id.pattern:
			pager.setCurrentItem(1);
			break;
		// A tap hides the animation overlay for the rest of this activity's life.
		case R.id.animation:
			ani_Image.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing carouselRunning ends the carousel loop at its next message.
		carouselRunning = false;
		// Releases the player so its native resources are freed when the screen is destroyed.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
		}
	}

	/**
	 * 长按进入 LikeAct 界面
	 */
	@Override
	public boolean onLongClick(View v) {
		// The "is" extra tells LikeAct how it was opened; returning true marks the long press as
		// handled so no click follows.
		Intent intent = new Intent();
		intent.setClass(this, LikeAct.class);
		intent.putExtra("is", "is");
		startActivity(intent);
		return true;
	}

}
