/*
 * Manages which device songs are selected, keeping a code per title in the store reached through
 * HomeActivity.dataSplit. On creation it reads the device songs, inserts each title not yet stored
 * with code "0", then re-queries and fills listView1 with the rows coded "1". listView2 shows
 * every device song with a check box. Ticking an item or using the bulk buttons writes "1" or "0"
 * for that title. listView1 changes only when the refresh button re-reads the store.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.geekhome.DataSplit;
import com.example.geekhome.R;
import com.example.geekhome.adapter.MusicAdapter;
import com.example.geekhome.adapter.MusicAdapter.Holder;
import com.example.geekhome.adapter.SystemMusicAdapter;
import com.example.geekhome.been.Musicbeen;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.MusicLoader;
import com.example.geekhome.util.MusicLoader.MusicInfo;
import com.example.geekhome.util.SystemMusicUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicAct extends Activity implements OnItemClickListener{
	private ListView list1;
	private ListView list2;
	/**
	 * Device songs from MusicLoader. Positions in this list are the keys of the adapter's check
	 * map, so the two must stay in the same order.
	 */
	private List<MusicLoader.MusicInfo> musicList;
	private List<Musicbeen> systemMusic;
	 ArrayList<Musicbeen> querymusic;
	 ArrayList<Musicbeen> querymusiclist1;
	private MusicAdapter adapter;
	private SystemMusicAdapter systemMusicAdapter;
	private DataSplit dataSplit;
	private Musicbeen musicbeen;
	boolean tage=false;
	/**
	 * Count of ticked songs, adjusted by the bulk buttons and item clicks.
	 */
	private int checkNum;
	private ArrayList<Musicbeen> newmusicList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicact);
		ConstServerMethod.setIsMusic(MusicAct.this, true);
		boolean xinxi=ConstServerMethod.getIsMusic(MusicAct.this);
		System.out.println(xinxi+"ffffffffffffffffffffffffffffffffffffffffffffffff");
		SystemMusicUtil instance = SystemMusicUtil.instance(MusicAct.this);
		systemMusic = instance.getSystemMusic();
		MusicLoader instance1 = MusicLoader.instance(getContentResolver());//系统的
		musicList=instance1.getMusicList();//系统的
		querymusic=HomeActivity.dataSplit.querymusic();
		newmusicList=new ArrayList<Musicbeen>();
		querymusiclist1=new ArrayList<Musicbeen>();
		 // 只把数据库中还没有同名记录的歌曲加入新列表
		 for (MusicInfo musicInfo : musicList) {
			  boolean exists = false;
			  for (Musicbeen musicbeen : querymusic) {
				  if(musicInfo.getTitle().equals(musicbeen.getTitle())){
                      exists = true;
                      break;
                  }
		   }
			  if(!exists){
				  addToNewMusicList(musicInfo);
			  }
		 }
		 HomeActivity.dataSplit.inserts(newmusicList);
		 // The store is re-read after inserting, so the selection below is built from saved codes,
		 // including those from earlier sessions.
		 querymusic=HomeActivity.dataSplit.querymusic();
			if(querymusic.size()>0){
				for (Musicbeen musicbeen : querymusic) {
					if(musicbeen.getCode().equals("1")){
							querymusiclist1.add(musicbeen);
						}
					}
				}
		initView();
		setData();
	}
	
	private void setData(){
		systemMusicAdapter=new SystemMusicAdapter(MusicAct.this,querymusiclist1);
		adapter = new MusicAdapter(MusicAct.this, musicList);
		list2.setAdapter(adapter);
		list1.setAdapter(systemMusicAdapter);
	}
	
	private void initView(){
		TextView title_text=(TextView)this.findViewById(R.id.title_text);
		title_text.setText("音乐设置");
		list1=(ListView) this.findViewById(R.id.listView1);
		list2=(ListView) this.findViewById(R.id.listView2);
		list2.setOnItemClickListener(this);
	}
	
	public void setlistener(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void onclick(View v){
		switch (v.getId()) {
		// Select all: every position is marked ticked, its title is saved as "1", and the count
		// becomes the list size.
		case R.id.button_1:
			for(int i = 0; i < musicList.size(); i++){
    			adapter.getIscheck().put(i, true);
    			MusicInfo musicInfo = musicList.get(i);
    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "1");
    		}
    		checkNum = musicList.size();
    		dataChanged();
			break;
		// Inverts each tick: ticked songs are saved as "0" and unticked songs as "1".
		case R.id.button_2:
			for(int i = 0; i < musicList.size(); i++){
    			if(adapter.getIscheck().get(i) ){          
    				adapter.getIscheck().put(i, false);
    				MusicInfo musicInfo = musicList.get(i);
	    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "0");
    				checkNum--;
    			}else{
    				adapter.getIscheck().put(i, true);
    				MusicInfo musicInfo = musicList.get(i);
	    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "1");
    				checkNum++;
    			}
    		}
    		checkNum = musicList.size();
    		dataChanged();
			break;
		// Clears only ticked positions, saving each as "0"; unticked positions are left unchanged.
		case R.id.button_3:
			for(int i = 0; i < musicList.size(); i++){
    			if(adapter.getIscheck().get(i) ){          
    				adapter.getIscheck().put(i, false);
    				MusicInfo musicInfo = musicList.get(i);
	    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "0");
    				checkNum--;
    			}
    		}
    		dataChanged();
			break;
		// Rebuilds the first list from a fresh query, keeping only rows coded "1", then notifies
		// its adapter so the new selection shows.
		case R.id.button_4:
			
			querymusiclist1.clear();
			    querymusic=HomeActivity.dataSplit.querymusic();
			    System.out.println(querymusic.size()+"ffffffffffffffffffffffffffffffffffffff");
				for (int i=0;i<querymusic.size();i++ ) {
					System.out.println(querymusic.get(i).getTitle());
					System.out.println(querymusic.get(i).getUrl());
					System.out.println(querymusic.get(i).getCode());
				}
				for (Musicbeen musicbeen : querymusic) {
					if(musicbeen.getCode().equals("1")){
						querymusiclist1.add(musicbeen);
					}
				}
				systemMusicAdapter.notifyDataSetChanged();
			break; 
		// Deletion is requested for both codes; neither list is refreshed here.
		case R.id.button_5:
			 HomeActivity.dataSplit.deletmusic("1");
			 HomeActivity.dataSplit.deletmusic("0");
			break; 

		default:
			break;
		}
	}


    /**
     * Only the device-song adapter is refreshed; the first list waits for the refresh button.
     */
    private void dataChanged(){
    	adapter.notifyDataSetChanged();
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag holds the row's Holder. The tap toggles that row's own check box, sets the check
		// map entry for the position to match, and saves the title as "1" or "0".
		Holder holder = (Holder) view.getTag();
		holder.check.toggle();
		adapter.getIscheck().put(position, holder.check.isChecked()); 
		if (holder.check.isChecked() == true) {
				MusicInfo musicInfo = musicList.get(position);
    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "1");
				checkNum++;
		} else {
				MusicInfo musicInfo = musicList.get(position);
    			HomeActivity.dataSplit.musicUpdate(musicInfo.getTitle(), "0");
				checkNum--;
		}
	}
	
	/**
	 * New rows start with code "0", so newly found songs are stored as not selected.
	 */
	public void addToNewMusicList(MusicInfo musicInfo){
		musicbeen =new Musicbeen();
		musicbeen.setCode("0");
		musicbeen.setTitle(musicInfo.getTitle());
		musicbeen.setUrl(musicInfo.getUrl());
		newmusicList.add(musicbeen);
	}


}
