/*
 * Runs a home screen with a self-advancing banner pager, two featured images and a GeekView grid
 * whose data is put into ContestData elsewhere. Two background threads poll ContestData until
 * there are at least five banner URLs and at least four grid groups, then post to a main-thread
 * Handler. The handler installs the banner adapter, loads the featured images and fills the grid.
 * The same handler moves the banner every two seconds until onDestroy clears paging and nulls the
 * handler. Grid cell taps open TypeAct with a type letter, the scan row opens CaptureActivity, and
 * a tap on the grid view opens DetailsActivity.
 */
package com.example.geekhome.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.geekhome.R;
import com.example.geekhome.act.DetailsActivity;
import com.example.geekhome.act.TypeAct;
import com.example.geekhome.adapter.ImageAdapter;
import com.example.geekhome.adapter.ViewPagersAdapter;
import com.example.geekhome.been.GeekBeen;
import com.example.geekhome.been.GeekItemBeen;
import com.example.geekhome.util.ContestData;
import com.example.geekhome.view.GeekView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talladex.simplezxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseListFrigment extends BaseFragment implements ViewPager.OnPageChangeListener, GeekView.GeekListener, View.OnClickListener {
  private ViewPager viewPager;
  private ViewPagersAdapter adapter;
  private GeekView geekview;
  private ImageView recommend, seling;
  private LinearLayout geek_er;
  private RelativeLayout geek_so;

  List<ImageView> list;
  ArrayList<String> lists = new ArrayList<String>();
  /**
   * Cleared in onDestroy so the banner tick stops rescheduling itself.
   */
  private Boolean paging = true;

  DisplayImageOptions options;
  private ImageAdapter imageAdapter;

  ArrayList<GeekBeen> geekBeenlist = new ArrayList<GeekBeen>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Empty or failed URLs show the launcher icon; images are cached on disk, scaled exactly to
    // the view, drawn with corner radius 0 and decoded as RGB_565.
    options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_launcher)
        .showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0))
        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    for (int i = 0; i < 4; i++) {
      GeekBeen geekBeen = new GeekBeen();
      geekBeen.setType(i + "");
      ArrayList<GeekItemBeen> geekBeenlists = new ArrayList<GeekItemBeen>();
      for (int j = 0; j < 3; j++) {
        GeekItemBeen geekItemBeen = new GeekItemBeen();
        geekItemBeen.setType(j + "");
        geekBeenlists.add(geekItemBeen);
      }
      geekBeen.setGeetlist(geekBeenlists);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment1_item, container, false);
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    geek_er = (LinearLayout) view.findViewById(R.id.geek_er);
    geek_so = (RelativeLayout) view.findViewById(R.id.geek_so);
    geek_er.setOnClickListener(this);
    geek_so.setOnClickListener(this);
    geekview = (GeekView) view.findViewById(R.id.geekview);
    recommend = (ImageView) view.findViewById(R.id.recommend);
    seling = (ImageView) view.findViewById(R.id.seling);
    // Passes this fragment as the GeekView.GeekListener, whose geekitemlistener handles cell taps.
    geekview.buildEmptyRows(this);
    viewPager.setOnPageChangeListener(this);
    viewPager.setCurrentItem(1);
    // Starts the banner tick: message 1 arrives after 2000 ms and reschedules itself while paging
    // is true.
    handler.sendEmptyMessageDelayed(1, 2000);
    imageAdapter = new ImageAdapter(getActivity());
    // Both polls run in parallel on their own threads; the handler applies their results in
    // whatever order they finish.
    waitForBannerImages();
    waitForGeekItems();
    geekview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailsActivity.class);
        getActivity().startActivity(intent);
      }
    });
    ContestData.geekBeenlist.size();
    return view;
  }

  /**
   * Each check runs on a new thread. With fewer than five banner URLs it calls itself, starting
   * another thread with no wait, until the count reaches five; then it posts message 3.
   */
  public void waitForBannerImages() {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          Thread.sleep(0);
          if (ContestData.lists.size() >= 5) {
            Message msg = new Message();
            msg.what = 3;
            // handler is null after onDestroy, so a poll that finishes late posts nothing.
            if (handler != null) {
              handler.sendMessage(msg);
            }
          } else {
            waitForBannerImages();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Same polling pattern as waitForBannerImages, but waits for four grid groups and posts message
   * 4.
   */
  public void waitForGeekItems() {
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          Thread.sleep(0);
          if (ContestData.geekBeenlist.size() >= 4) {
            Message msg = new Message();
            msg.what = 4;
            if (handler != null) {
              handler.sendMessage(msg);
            }
          } else {
            waitForGeekItems();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Built with the looper of the thread that creates the fragment, so its cases run there and can
   * update views.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        // Example cycle: ticks show pages 0 through 6; after page 6 bannerPage is 7, so the next
        // tick resets it and shows 0 again.
        if (bannerPage > 6) {
          bannerPage = 0;
        }
        viewPager.setCurrentItem(bannerPage++);
        if (paging) {
          handler.sendEmptyMessageDelayed(1, 2000);
        }
        break;
      case 2:
        // images at index 4 and 5 are needed
        if (ContestData.lists.size() > 5) {
          ImageLoader.getInstance().displayImage(ContestData.lists.get(4),
              recommend, options);
          ImageLoader.getInstance().displayImage(ContestData.lists.get(5),
              seling, options);
        } else {
          // Fallback sets the background resource, not the image source.
          recommend.setBackgroundResource(R.drawable.ic_launcher);
          seling.setBackgroundResource(R.drawable.ic_launcher);
        }
        break;
      case 3:
        // Sent once five banner URLs exist. The adapter loads its data and is installed, then
        // message 2 loads the featured images; with exactly five URLs message 2 takes the
        // fallback, since index 5 needs six entries.
        imageAdapter.setdatalist();
        viewPager.setAdapter(imageAdapter);
        Message msg1 = new Message();
        msg1.what = 2;
        if (handler != null) {
          handler.sendMessage(msg1);
        }
        break;
      case 4:
        // Sent once ContestData holds at least four groups.
        geekview.fillRows(ContestData.geekBeenlist);
        break;
      }
    }
  };
  private int bannerPage = 0;

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int arg0) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Order matters: a tick already queued still runs, and paging being false stops it from
    // calling the handler that is nulled next; the null also stops the polling threads from
    // posting.
    paging = false;
    handler = null;
  }

  @Override
  public void geekitemlistener(View view) {
    // Tags "11" to "14" map to type extras z, y, c and l; any other tag, or none, does nothing.
    String tag = (String) view.getTag();
    if (tag != null) {
      if (tag.equals("11")) {
        Intent i = new Intent(getActivity(), TypeAct.class);
        i.putExtra("type", "z");
        startActivity(i);
      } else if (tag.equals("12")) {
        Intent i = new Intent(getActivity(), TypeAct.class);
        i.putExtra("type", "y");
        startActivity(i);
      } else if (tag.equals("13")) {
        Intent i = new Intent(getActivity(), TypeAct.class);
        i.putExtra("type", "c");
        startActivity(i);
      } else if (tag.equals("14")) {
        Intent i = new Intent(getActivity(), TypeAct.class);
        i.putExtra("type", "l");
        startActivity(i);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only the geek_er row acts; geek_so clicks fall through to default.
    switch (v.getId()) {
    case R.id.geek_er:
      startActivity(new Intent(getActivity(), CaptureActivity.class));
      break;
    default:
      break;
    }
  }
}
