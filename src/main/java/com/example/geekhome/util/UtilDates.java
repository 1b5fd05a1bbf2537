/*
 * Builds and edits a nine-byte command frame held in the shared static array BY, and sends fixed
 * or caller-supplied frames through InstanceService.writeFrame. setBaseFrame or setOffFrame must
 * run first to allocate BY. The setters, gear, direction and copy helpers then change indexes 1 to
 * 5 in place, and setDate8 stores a check byte from CRC8.calcCrc8 at index 8. setBY builds two
 * frames from a settings list and keeps them in newbyte and newbyte2, which startCycle hands to
 * Cycle. gear, reversal and isreversal keep state for display between calls.
 */
package com.example.geekhome.util;

import com.example.geekhome.bluetooth.InstanceService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilDates {
	/**
	 * Current frame. It is replaced by setBaseFrame, setOffFrame and setDates(byte[], ...), and
	 * every other method writes into it in place.
	 */
	public static byte[] BY;
	/**
	 * First-half frame from setBY; it stays a separate array because setBY allocates a new frame
	 * before building the second half.
	 */
	public static byte[] newbyte;
	public static byte[] newbyte2;
	/**
	 * 0 until the first gear change, then always 1 to 6 through changeGearUp and changeGearDown.
	 */
	public static int gear=0;
	/**
	 * Refreshed only by directionLabel, so it keeps this initial text until that runs.
	 */
	public static String isreversal="正转";
	/**
	 * Set true by turnClockwise and false by turnAnticlockwise, then read by directionLabel.
	 */
	public static boolean reversal=false;
    /**
     * Writes into whatever array BY currently holds. The value is truncated to a byte, so 255 is
     * stored as -1. BY must have been set first, for example by setBaseFrame(), or this throws a
     * NullPointerException.
     */
    public static byte[] setDates(int i, int value) {
        BY[i] = (byte) value;
    	return BY ;
    }
    
    /**
     * Adopts the given array as BY after the write, so later index-only calls keep editing that
     * same array.
     */
    public static byte[] setDates(byte[] bytes, int i, int value) {
    	bytes[i] = (byte) value;
    	BY = bytes;
    	return bytes ;
    }
    
    /**
     * After setBY returns, BY and newbyte2 are the same array, while newbyte is separate.
     */
    public static void startCycle(List<String> list, String cycle_time){
    	Cycle cycle=new Cycle();
    	setBY(list);
    	cycle.Cycles( newbyte, newbyte2, list, cycle_time);
    }
    
    /**
     * A new SimpleDateFormat is made on each call because that class keeps mutable state and is
     * not thread-safe. Fields are zero-padded, and hours run from 00 to 23.
     */
    public static String currentTime(){
    	//获取当前系统时间
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.CHINA);       
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
    	return formatter.format(curDate);
    }
    
    /**
     * Same as currentTime, with slashes between the date fields.
     */
    public static String currentTimeSlashed(){
    	//获取当前系统时间
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss", Locale.CHINA);       
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
    	return formatter.format(curDate);
    }
    
    /**
     * list needs at least four entries. Index 2 is never read, and a shorter list throws
     * IndexOutOfBoundsException. Each half starts from a fresh setBaseFrame() frame, so newbyte and
     * newbyte2 are separate arrays. Positions not listed leave that frame at its defaults.
     */
    public static void setBY(List<String> list){
    	// Index 0 sets the first half, index 1 the lid position and index 3 the second half.
    	// equals is called on these strings, so a null pos or xp throws NullPointerException.
    	String pos = list.get(0);
    	String lidPosition = list.get(1);//盖子所在的位置
    	String xp = list.get(3);
    	setBaseFrame();
    	// pos 0, 4 and 8 map to 90, 160 and 255 through valueOfCode, and any other pos leaves the
    	// base frame as it is. Example: pos "4" with lid "5" gives index 3 = 0, index 4 =
    	// (byte)160 = -96 and index 5 = 0.
    	if(pos.equals("0")){
    		setDates(3, 1);
    		setDates(4, 1);
    		setByLidPosition(lidPosition , 0);
    	}else if(pos.equals("4")){
    		setDates(3, 1);
    		setDates(4, 1);
    		setByLidPosition(lidPosition , 4);
    	}else if(pos.equals("8")){
    		setDates(3, 1);
    		setDates(4, 1);
    		setByLidPosition(lidPosition , 8);
    	}
    	// Reserves() and setDate8() run before the snapshot so newbyte carries its CRC (Reserves
    	// leaves it stale when byte 5 holds a speed). A new frame is needed next, because writing
    	// on without one would also change newbyte.
    	Reserves();setDate8();newbyte=BY;
    	setBaseFrame();
    	// xp 3, 7 and 11 map to 90, 160 and 255 in the same way. setByLidPosition still writes
    	// indexes 3 to 5, so indexes 1 and 2 keep the 1 set here.
    	if(xp.equals("3")){
    		setDates(1, 1);
    		setDates(2, 1);
    		setByLidPosition(lidPosition , 3);
    	}else if(xp.equals("7")){
    		setDates(1, 1);
    		setDates(2, 1);
    		setByLidPosition(lidPosition , 7);
    	}else if(xp.equals("11")){
    		setDates(1, 1);
    		setDates(2, 1);
    		setByLidPosition(lidPosition , 11);
    	}
    	// The Reserves and setDate8 order matches the first half, and after this BY and newbyte2
    	// refer to one array.
    	Reserves();setDate8();newbyte2=BY;
    }
    /**
     * 根据盖子所在的位置，写比特及相对应的值
     * @param lidPosition 盖子所在的位置
     * @param code 位置编号，决定写入的值
     */
    public static void setByLidPosition(String lidPosition , int code){
    	// A lid other than 1, 5 or 9 writes nothing. Indexes 3 and 4 then keep what the caller set
    	// (1 and 1 from setBY), and index 5 keeps the base 1.
    	if(lidPosition.equals("1")){
    		setDates(3, valueOfCode(code));
    		setDates(4, 0);
    		setDates(5, 0);
    	}else if(lidPosition.equals("5")){
    		setDates(3, 0);
    		setDates(4, valueOfCode(code));
    		setDates(5, 0);
    		
    	}else if(lidPosition.equals("9")){
    		setDates(3, 0);
    		setDates(4, 0);
    		setDates(5, valueOfCode(code));
    		
    	}
    }
    /**
     * Paired codes give the same value, and any other code falls through the switch to 0. 160 and
     * 255 exceed the byte range and are stored as -96 and -1.
     */
    public static int valueOfCode(int code){
    	int value = 0;
    	switch(code){
	    	case 0:
	    	case 3:{value = 90;break;}
	    	case 4:
	    	case 7:{value = 160;break;}
	    	case 8:
	    	case 11:{value = 255;break;}
    	}
    	return value;
    }
    
    /**
     * Returns null when gear is outside 1 to 7. changeGearUp and changeGearDown only produce 1 to 6,
     * so the G label is reached only if gear is set directly.
     */
    public static String getGear(){
    	String gears = null;
    	if(gear ==1){
    		gears = "频率A";
    	}else if(gear ==2){
    		gears = "频率B";
    	}else if(gear ==3){
    		gears = "频率C";
    	}else if(gear ==4){
    		gears = "频率D";
    	}else if(gear ==5){
    		gears = "频率E";
    	}else if(gear ==6){
    		gears = "频率F";
    	}else if(gear ==7){
    		gears = "频率G";
    	}
    	return gears;
    }
    
    
    
    /**
     * Each of indexes 1 and 3 that is nonzero takes the new gear, and a zero one stays 0. Index 5
     * is cleared, and the check byte is recomputed after the last write on every path. Example:
     * with gear 6, index 1 = 3 and index 3 = 0, the result is gear 1, index 1 = 1 and index 3 = 0.
     */
    public static void changeGearUp(){
    	gear++;
    	// Wraps from 6 to 1. From the initial 0, the first call gives 1.
    	if(gear>6){
    		gear = 1;
    	}
    	if(gear ==1){
    		if(BY[3]!=0){
        		setDates(3, 1);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,1);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,1);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==2){
    		if(BY[3]!=0){
        		setDates(3, 2);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,2);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,2);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==3){
    		if(BY[3]!=0){
        		setDates(3, 3);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,3);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,3);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==4){
    		if(BY[3]!=0){
        		setDates(3, 4);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,4);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,4);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==5){
    		if(BY[3]!=0){
        		setDates(3, 5);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,5);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,5);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==6){
    		if(BY[3]!=0){
        		setDates(3, 6);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,6);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,6);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}
    }
    
    /**
     * Mirror of changeGearUp. gear wraps from 1, or from the starting value 0, to 6, and the same
     * per-gear writes are applied.
     */
    public static void changeGearDown(){
    	gear--;
    	if(gear<1){
    		gear=6;
    	}
    	if(gear ==6){
    		if(BY[3]!=0){
        		setDates(3, 6);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,6);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,6);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==5){
    		if(BY[3]!=0){
        		setDates(3, 5);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,5);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,5);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==4){
    		if(BY[3]!=0){
        		setDates(3, 4);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,4);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,4);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==3){
    		if(BY[3]!=0){
        		setDates(3, 3);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,3);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,3);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==2){
    		if(BY[3]!=0){
        		setDates(3, 2);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,2);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,2);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}else if(gear ==1){
    		if(BY[3]!=0){
        		setDates(3, 1);
        		setDates(5, 0);setDate8();
        		if(BY[1]!=0){
        			setDates(1,1);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		setDates(3, 0);
        		if(BY[1]!=0){
        			setDates(1,1);
        			setDates(5, 0);setDate8();
        		}else{
        			setDates(1,0);
        			setDates(5, 0);setDate8();
        		}
        	}
    	}
    }
  //根据第1、3字节返回开启状态组合
    public static int openState(){
    	// The four tests cover every zero/nonzero combination of indexes 1 and 3, so the result is
    	// always 1 to 4 and never the initial 0. 1 means both are on, 2 both off, 3 only index 1
    	// on, and 4 only index 3 on.
    	int state = 0;
    	if(BY[1]!=0&&BY[3]!=0){
    		state = 1;
    	}
    	if(BY[1] == 0&&BY[3]==0){
    		state = 2;
    	}
    	if(BY[1] != 0&&BY[3]==0){
    		state = 3;
    	}
    	if(BY[1]==0&&BY[3]!=0){
    		state = 4;
    	}
    	return state;
    }
    
    /**
     * Sets index 2 when byte1 is nonzero and index 4 when byte3 is nonzero. No CRC is recomputed
     * here.
     */
    public static void changeDoubleOpen(int byte1,int byte3){
    	// Indexes 2 and 4 are only ever set to 1 here, never cleared. With both arguments 0, only
    	// indexes 1 and 3 change.
    	setDates(1, byte1);
    	setDates(3, byte3);
    	if(byte1 != 0&&byte3==0){
    		setDates(2, 1);
    	}else if(byte1 != 0&&byte3!=0){
    		setDates(2, 1);
    		setDates(4, 1);
    	}else if(byte1 == 0&&byte3!=0){
    		setDates(4, 1);
    	}
    }
    
    /**
     * The check byte at index 8 is not refreshed here or in setLevel3.
     */
    public static void setLevel1(int byte1){
    	setDates(1, byte1);
    }
    
    public static void setLevel3(int byte3){
    	setDates(3, byte3);
    }
    
    /**
     * Only an index 3 value of 1 to 6 is copied into index 1. Index 4 equal to 1 sets index 2 to
     * 1, and any other index 4 sets it to 0. Other index 3 values, such as 0 or a lid value like
     * -96, change nothing, and the check byte is not refreshed.
     */
    public static void copyLevel3ToLevel1(){
    	if(BY[4] == 1){
    		if(BY[3] == 1){
        		setDates(2, 1);
        		setDates(1, 1);
        	}else if(BY[3] == 2){
        		setDates(2, 1);
        		setDates(1, 2);
        	}else if(BY[3] == 3){
        		setDates(2, 1);
        		setDates(1, 3);
        	}else if(BY[3] == 4){
        		setDates(2, 1);
        		setDates(1, 4);
        	}else if(BY[3] == 5){
        		setDates(2, 1);
        		setDates(1, 5);
        	}else if(BY[3] == 6){
        		setDates(2, 1);
        		setDates(1, 6);
        	}
    	}else{
    		if(BY[3] == 1){
        		setDates(2, 0);
        		setDates(1, 1);
        	}else if(BY[3] == 2){
        		setDates(2, 0);
        		setDates(1, 2);
        	}else if(BY[3] == 3){
        		setDates(2, 0);
        		setDates(1, 3);
        	}else if(BY[3] == 4){
        		setDates(2, 0);
        		setDates(1, 4);
        	}else if(BY[3] == 5){
        		setDates(2, 0);
        		setDates(1, 5);
        	}else if(BY[3] == 6){
        		setDates(2, 0);
        		setDates(1, 6);
        	}
    	}
    }
    /**
     * Reverse of copyLevel3ToLevel1: index 1 is copied into index 3, and index 2 (1 or not) into
     * index 4.
     */
    public static void copyLevel1ToLevel3(){
    	// Index 1 values outside 1 to 6 leave the frame unchanged, and the check byte is not
    	// refreshed.
    	if(BY[2] == 1){
    		if(BY[1] == 1){
        		setDates(3, 1);
        		setDates(4, 1);
        	}else if(BY[1] == 2){
        		setDates(3, 2);
        		setDates(4, 1);
        	}else if(BY[1] == 3){
        		setDates(3, 3);
        		setDates(4, 1);
        	}else if(BY[1] == 4){
        		setDates(3, 4);
        		setDates(4, 1);
        	}else if(BY[1] == 5){
        		setDates(3, 5);
        		setDates(4, 1);
        	}else if(BY[1] == 6){
        		setDates(3, 6);
        		setDates(4, 1);
        	}
    	}else{
    		if(BY[1] == 1){
        		setDates(3, 1);
        		setDates(4, 0);
        	}else if(BY[1] == 2){
        		setDates(3, 2);
        		setDates(4, 0);
        	}else if(BY[1] == 3){
        		setDates(3, 3);
        		setDates(4, 0);
        	}else if(BY[1] == 4){
        		setDates(3, 4);
        		setDates(4, 0);
        	}else if(BY[1] == 5){
        		setDates(3, 5);
        		setDates(4, 0);
        	}else if(BY[1] == 6){
        		setDates(3, 6);
        		setDates(4, 0);
        	}
    	}
    }
    /**
     * Runs only while index 5 is not 2. With indexes 1 and 3 both on, indexes 2 and 4 become 1
     * only if both already hold 0 or 1. With only index 3 on, index 4 becomes 1 if it holds 0 or
     * 1. Otherwise index 2 is set to 1. Each write also clears index 5 and refreshes the check
     * byte. Example: 1=2, 2=0, 3=0, 5=1 takes the last branch and gives 2=1, 5=0.
     */
    public static void turnClockwise(){
    	if(BY[5] != 2){//不在预约的情况下
    		if(BY[1] != 0&&BY[3] != 0){//两个都开启
        		if(BY[4] == 0&&BY[2] == 0||BY[4] == 1&&BY[2] == 0
        				||BY[4] == 0&&BY[2] == 1||BY[4] == 1&&BY[2] == 1){
        			setDates(2, 1);setDates(4, 1);
        			setDates(5, 0);setDate8();
        		}
        		
        	}else if(BY[1] == 0&&BY[3] != 0){//只开一盖的情况
        		if(BY[4] == 1||BY[4] == 0){
        			setDates(4, 1);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		// Written directly rather than through setDates, but the setDate8 that follows
        		// still covers this value.
        		BY[2] = 1;
        		setDates(5, 0);setDate8();
        	}
    	}
    	// Set even when index 5 is 2 and nothing was written.
    	reversal = true;
    }
    /**
     * Counterpart of turnClockwise that clears the direction bytes instead of setting them. The flag
     * becomes false even when index 5 is 2.
     */
    public static void turnAnticlockwise(){
    	if(BY[5] != 2){//不在预约的情况下
    		if(BY[1] != 0&&BY[3] != 0){//两个都开启
        		if(BY[4] == 0&&BY[2] == 0||BY[4] == 1&&BY[2] == 0
        				||BY[4] == 0&&BY[2] == 1||BY[4] == 1&&BY[2] == 1){
        			setDates(2, 0);setDates(4, 0);
        			setDates(5, 0);setDate8();
        		}
        		
        	}else if(BY[1] == 0&&BY[3] != 0){//只开一盖的情况
        		if(BY[4] == 1||BY[4] == 0){
        			setDates(4, 0);
        			setDates(5, 0);setDate8();
        		}
        	}else{
        		BY[2] = 0;
        		setDates(5, 0);setDate8();
        	}
    	}
    	reversal = false;
    }
    public static String directionLabel(){
    	// Stores the returned label in isreversal as well: false gives 逆时针 and true gives 顺时针.
    	if(reversal != true){
    		isreversal = "逆时针";
    		return "逆时针";
    	}else{
    		isreversal = "顺时针";
    		return "顺时针";
    	}
    }
    
    
    /**
     * 设置基本固定值
     */
    public static byte[] setBaseFrame(){
    	// A new array is made on each call, so arrays already saved in newbyte or newbyte2 are not
    	// changed by later writes. Index 8 starts with a preset value that setDate8 replaces.
    	byte[] by={-6,0,0,1,1,1,0,0,98};
    	return BY = by;
    }
    public static byte[] setOffFrame(){
    	// Same layout with indexes 3 and 4 cleared and index 5 set to 2, the value at which
    	// turnClockwise and turnAnticlockwise write nothing.
    	byte[] by={-6,0,0,0,0,2,0,0,-60};
    	return BY = by;
    }
    
    
    /**
     * 设置预约参数
     */
    public static void Reserves(){
    	// Index 5 equal to 0 or 1 selects state 0 or 1. Failing both, index 1 equal to 2 selects
    	// state 2, and anything else does nothing. The setDate8 calls here are needed because
    	// Reserve clears index 5 after computing the check byte.
    	if(BY[5] == 0){//设置预约时间
    		Reserve(0);
    		setDate8();
    	}else if(BY[5] == 1){//设置预约模式
    		Reserve(1);
    		setDate8();
    	}else if(BY[1] == 2){//设置预约次数
    		Reserve(2);
    		setDate8();
    	}
    }
    
    /**
     * Every branch that acts takes the same two steps: compute the check byte, then set index 5 to
     * 0, so index 8 reflects the frame before that clear. The index 4 tests cover 0 and 1 whatever
     * index 2 holds, so the index 2 branches are reached only when index 4 holds another value.
     * State 3 is handled only in the last branch.
     */
    public static void Reserve(int state){
    	if(BY[2] == 1&&BY[4] == 1){//里外盖模式同步
    		if(state == 0){//设置预约时间
        		
        		setDate8();
        		setDates(5, 0);//预约模式变回正常
        	}else if(state == 1){//设置预约模式
        		
        		setDate8();
        		setDates(5, 0);//预约模式变回正常
        	}else if(state == 2){//设置预约次数
        		
        		setDate8();
        		setDates(5, 0);
        	}
    	}else if(BY[2] == 0&&BY[4] == 0){//里外盖模式同步
    		if(state == 0){//设置预约时间
        		
        		setDate8();
        		setDates(5, 0);//预约模式变回正常
        	}else if(state == 1){//设置预约模式
        		
        		setDate8();
        		setDates(5, 0);//预约模式变回正常
        	}else if(state == 2){//设置预约次数
        		
        		setDate8();
        		setDates(5, 0);
        	}
    	}else if(BY[4] == 1){
	    	if(state == 0){//设置预约时间
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 1){//设置预约模式
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 2){//设置预约次数
	    		
	    		setDate8();
	    		setDates(5, 0);
	    	}
    	}else if(BY[4] == 0){
	    	if(state == 0){//设置预约时间
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 1){//设置预约模式
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 2){//设置预约次数
	    		
	    		setDate8();
	    		setDates(5, 0);
	    	}
    	}else if(BY[2] == 1){
	    	if(state == 0){//设置预约时间
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    		
	    	}else if(state == 1){//设置预约模式
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 2){//设置预约次数
	    		
	    		setDate8();
	    		setDates(5, 0);
	    	}
    	}else if(BY[2] == 0){
	    	if(state == 0){//设置预约时间
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    		
	    	}else if(state == 1){//设置预约模式
	    		
	    		setDate8();
	    		setDates(5, 0);//预约模式变回正常
	    	}else if(state == 2){//设置预约次数
	    		
	    		setDate8();
	    		setDates(5, 0);
	    	}else if(state == 3){
	    		
	    		setDate8();
	    		setDates(5, 0);
	    	}
    	}
    }
    
    //校验
    public static byte[] setDate8(){
    	// The whole array, index 8 included, is passed to CRC8.calcCrc8, and the result overwrites
    	// index 8. Any later write to indexes 1 to 5 needs another call.
    	byte crc=CRC8.calcCrc8(BY);
    	BY[8]=crc;//更新crc
    	StringBuilder sb = new StringBuilder(BY.length);
    	for(byte b : BY){
    		sb.append(String.format("%02X ", b));
    	}
		return BY;
    }
    
    /**
     * Keeps 1 and 2 and maps every other index 5 value, lid values included, to 0. The check byte
     * is not refreshed.
     */
    public static void normalizeMode(){
    	if(BY[5] != 1&&BY[5] != 2){
    		BY[5] = 0;
    	}
    }
    /***
     * 发送固定的测试指令
     */
    public static void eleven(){
    	// Each fixed sender rebuilds the base frame, writes indexes 1 to 5, refreshes the check
    	// byte and passes BY to InstanceService.writeFrame. Afterwards BY still refers to the
    	// array that was passed.
    	setBaseFrame();
		setDates(1, 2);setDates(2, 1);
		setDates(3, 0);setDates(4, 1);
		setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    public static void ten(){
    	setBaseFrame();
    	setDates(1, 1);setDates(2, 0);
    	setDates(3, 0);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    public static void nine(){
    	setBaseFrame();
    	setDates(1, 3);setDates(2, 1);
    	setDates(3, 0);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    public static void eight(){
    	setBaseFrame();
    	setDates(1, 0);setDates(2, 0);
    	setDates(3, 1);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    public static void seven(){
    	setBaseFrame();
    	setDates(1, 0);setDates(2, 1);
    	setDates(3, 2);setDates(4, 1);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    /**
     * The only fixed frame with 7 at indexes 1 and 3, a value the gear methods never produce.
     */
    public static void six(){
    	setBaseFrame();
    	setDates(1, 7);setDates(2, 1);
    	setDates(3, 7);setDates(4, 1);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    public static void five(){
    	setBaseFrame();
    	setDates(1, 6);setDates(2, 0);
    	setDates(3, 0);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    /**
     * Writes the same bytes as nine.
     */
    public static void four(){
    	setBaseFrame();
    	setDates(1, 3);setDates(2, 1);
    	setDates(3, 0);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    /**
     * three and two are the only fixed frames that send index 5 as 0.
     */
    public static void three(){
    	setBaseFrame();
    	setDates(1, 5);setDates(2, 1);
    	setDates(3, 3);setDates(4, 1);
    	setDates(5, 0);setDate8();
		InstanceService.writeFrame(BY);
    }
    public static void two(){
    	setBaseFrame();
    	setDates(1, 0);setDates(2, 1);
    	setDates(3, 6);setDates(4, 1);
    	setDates(5, 0);setDate8();
		InstanceService.writeFrame(BY);
    }
    public static void one(){
    	setBaseFrame();
    	setDates(1, 0);setDates(2, 0);
    	setDates(3, 4);setDates(4, 1);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    public static void zero(){
    	setBaseFrame();
    	setDates(1, 0);setDates(2, 0);
    	setDates(3, 5);setDates(4, 0);
    	setDates(5, 1);setDate8();
		InstanceService.writeFrame(BY);
    }
    
    /**
     * Same sequence with caller values. Each int is truncated to a byte, so 256 becomes 0 and 160
     * becomes -96.
     */
    public static void setAll(int args1,int args2,int args3,int args4,int args5){
    	setBaseFrame();
    	setDates(1, args1);setDates(2, args2);
    	setDates(3, args3);setDates(4, args4);
    	setDates(5, args5);setDate8();
		InstanceService.writeFrame(BY);
    }
}
