package com.example.geekhome.util;

import android.util.Log;

import com.example.geekhome.bluetooth.InstanceService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Cycle {
	int w=0;
	List<String> list;
	byte[] b1;
	byte[] b2;
	private  int settimes,cycletimes;
	public static boolean flg = true ,flgs = true;
	private Timer timer = new Timer();
	public void Cycles(byte[] phaseOneBytes,byte[] phaseTwoBytes,List<String> list,String settime){
		this.b1 = phaseOneBytes;
		this.b2 = phaseTwoBytes;
		this.list = list;
		settimes=Integer.parseInt(settime);
		cycletimes = this.Cycletimes();
		flgs=true;
		thread.start();
	}

	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			while(w<=cycletimes && flg == true){
				dds();
				try {
					int sums = timelist(list.get(3)); 
					int sum = timelist(list.get(0));
					Thread.sleep(sum+sums);
					if(flgs==true){
						w+=1;
						if(w>4){
							InstanceService.BluetoothLeServices(UtilDates.setnoDate());
						}
					}else{
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});

	public void ss1(){
		InstanceService.BluetoothLeServices(b1);
		UtilDates.currentTime();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flg == true){
					ss2();
					UtilDates.currentTime();
				}
			}
		},timelist(list.get(0)));
	}
	public void ss2(){
		InstanceService.BluetoothLeServices(b2);
		UtilDates.currentTime();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flg == true){
					UtilDates.currentTime();
				}
			}
		}, timelist(list.get(3)));
	}
	
	public int timelist(String str){
		int time = 0;
		if(str.equals("0") || str.equals("3")){
			time=60000;
		}else if(str.equals("4")|| str.equals("7")){
			time=120000;
		}else if(str.equals("8") || str.equals("11")){
			time=180000;
		}
		return time;
	}

	public void dds(){
		ss1();
		UtilDates.currentTime();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flg == true){
					UtilDates.currentTime();
				}
			}
		}, 10000);
	}
	
	public int Cycletimes(){
		int time1 = Cycles(list.get(2));
		int time2 = timelist(list.get(0));
		int time3 = timelist(list.get(3));
		int times = time1/(time2+time3);
		System.out.println(times+"ddddddfffffffffffffffgggggggggggggggggggggddddddddddd");
		Log.i("aaaa", times+"===============");
		return times;
	}
	public int Cycles(String cycle){
		int time=0;
		if(cycle.equals("2")){
			time=settimes*60000;
		}else if(cycle.equals("6")){
			time=(settimes+5)*60000;	
		}else if(cycle.equals("10")){
			time=(settimes+10)*60000;
		}
		return time;
	}
}
