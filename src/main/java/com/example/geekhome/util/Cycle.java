/*
 * Runs a timed sequence of rounds over the Bluetooth link. Cycles stores two frames, a setting
 * list and a minute count, works out how many rounds fit, and starts a worker thread. Each round
 * writes the phase-one frame, and a timer writes the phase-two frame after phase one's duration.
 * The thread sleeps through both phases before counting the round. Static flg stops the loop and
 * the pending timer work, while flgs ends the loop after the current sleep.
 */
package com.example.geekhome.util;

import android.util.Log;

import com.example.geekhome.bluetooth.InstanceService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Cycle {
	int round=0;
	List<String> list;
	byte[] phaseOneBytes;
	byte[] phaseTwoBytes;
	private  int settimes,cycletimes;
	public static boolean flg = true ,flgs = true;
	private Timer timer = new Timer();
	public void Cycles(byte[] phaseOneBytes,byte[] phaseTwoBytes,List<String> list,String settime){
		this.phaseOneBytes = phaseOneBytes;
		this.phaseTwoBytes = phaseTwoBytes;
		this.list = list;
		settimes=Integer.parseInt(settime);
		cycletimes = this.cycleCount();
		flgs=true;
		// The thread field is created once per instance, so calling Cycles twice on one object
		// throws IllegalThreadStateException.
		thread.start();
	}

	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			// With cycletimes 5, rounds 0 through 5 run, six in all. The off frame is written
			// after the count reaches 5 and again after it reaches 6.
			while(round<=cycletimes && flg == true){
				startRound();
				try {
					int phaseTwoTime = phaseTime(list.get(3)); 
					int phaseOneTime = phaseTime(list.get(0));
					Thread.sleep(phaseOneTime+phaseTwoTime);
					if(flgs==true){
						round+=1;
						if(round>4){
							InstanceService.writeFrame(UtilDates.setOffFrame());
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

	public void sendPhaseOne(){
		InstanceService.writeFrame(phaseOneBytes);
		UtilDates.currentTime();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flg == true){
					sendPhaseTwo();
					UtilDates.currentTime();
				}
			}
		},phaseTime(list.get(0)));
	}
	public void sendPhaseTwo(){
		InstanceService.writeFrame(phaseTwoBytes);
		UtilDates.currentTime();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(flg == true){
					UtilDates.currentTime();
				}
			}
		}, phaseTime(list.get(3)));
	}
	
	public int phaseTime(String str){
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

	public void startRound(){
		sendPhaseOne();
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
	
	public int cycleCount(){
		int time1 = cycleTime(list.get(2));
		int time2 = phaseTime(list.get(0));
		int time3 = phaseTime(list.get(3));
		// Example: list[0] "0" gives 60000, list[3] "4" gives 120000, and list[2] "6" with settime
		// 10 gives 900000, so 900000 / 180000 = 5. Codes outside phaseTime's table give 0, and if
		// both phases are 0 the division throws ArithmeticException.
		int times = time1/(time2+time3);
		System.out.println(times+"ddddddfffffffffffffffgggggggggggggggggggggddddddddddd");
		Log.i("aaaa", times+"===============");
		return times;
	}
	public int cycleTime(String cycle){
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
