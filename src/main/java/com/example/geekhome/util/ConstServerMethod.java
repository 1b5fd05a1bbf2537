/*
 * Stores and reads back the app's saved account values and switches, such as user id, token,
 * cookie, session id, phone and several flags, through one SharedPreferencesVideo wrapper held in
 * a static field. Each method first builds that wrapper from the Context it is given if none
 * exists yet, then saves or reads one value under a fixed key. Every setter has a getter that uses
 * the same key, so a value written by one is read back only by its partner. Keys do not always
 * match the method names.
 */
package com.example.geekhome.util;

import android.content.Context;

public class ConstServerMethod {
	/**
	 * Shared by every method in the class and created on first use. Once set it is never replaced,
	 * so the Context from the first call is the one the wrapper keeps for the life of the process,
	 * and later Context arguments are ignored.
	 */
	private static SharedPreferencesVideo mPrefs;
	
	
	public static void setUserId(Context mContext,String string){
		// Repeated in each accessor so that any of them may be the first call made; without it the
		// first use of the field would throw NullPointerException.
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        // Key "userId"; getUserId reads the same key, so the two must change together.
        mPrefs.sharedSaveString("userId",string);
	}

	public static String getUserId(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("userId");
	}
	
	public static void setRelation(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("relation",string);
	}

	public static String getRelation(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("relation");
	}
	
	public static void setToken(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("token",string);
	}

	public static String getToken(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("token");
	}
	
	public static void setAddress(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("address",string);
	}

	public static String getAddress(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("address");
	}
	/**
	 * Passes both the key "address" and the given string to the wrapper's remove method; that
	 * method decides what happens when the string differs from the stored address.
	 */
	public static void removeAddress(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharesRemoveString("address",string);
	}
	
	public static void setRelationName(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("relationName",string);
	}

	public static String getRelationName(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("relationName");
	}
	
	public static void setPhone(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("phone",string);
	}

	public static String getPhone(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("phone");
	}
	
	/**
	 * Key is "pas_yess", spelled as in the method name; getPas_yess reads the same key.
	 */
	public static void setPas_yess(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("pas_yess",string);
	}

	public static String getPas_yess(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("pas_yess");
	}
	public static void setEmail(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("email",string);
	}

	public static String getEmail(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("email");
	}
	/**
	 * Key "SessionId" starts with a capital S, unlike most other keys here. Preference keys are
	 * case-sensitive, so this value must be read with getSessionId.
	 */
	public static void setSessionId(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("SessionId",string);
	}

	public static String getSessionId(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("SessionId");
	}
	/**
	 * Stores an int under "checkbox" even though the parameter is named string. It must be read
	 * back with getCheckBox, the int getter, not a string getter.
	 */
	public static void setCheckBox(Context mContext,int string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveInt("checkbox", string);
	}

	public static int getCheckBox(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetInt("checkbox");
	}
	
	public static void setCookie(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("cookie", string);
	}

	public static String getCookie(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("cookie");
	}
	/**
	 * The title is saved under the key "context", not "title"; only gettitle reads it back.
	 */
	public static void settitle(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("context", string);
	}

	public static String gettitle(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("context");
	}
	public static void setName(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("name", string);
	}

	public static String getName(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("name");
	}
	/**
	 * Key "off" is separate from the key "on" used by setMusicOn, so the two values are stored
	 * independently.
	 */
	public static void setoff(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("off", string);
	}

	public static String getoff(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("off");
	}
	/**
	 * Saves under the short key "on"; getMusicOn reads the same key.
	 */
	public static void setMusicOn(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("on", string);
	}

	public static String getMusicOn(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("on");
	}
	
	/**
	 * Key "username" is a different entry from the key "name" used by setName.
	 */
	public static void setuserName(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("username", string);
	}

	public static String getuserName(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("username");
	}
	
	public static void setIslogin(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("islogin", string);
	}

	public static String getIslogin(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("islogin");
	}
	
	public static void setSuccessfully(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("successfully", string);
	}

	/**
	 * The getter name is lower-case, but it reads the same key "successfully" that setSuccessfully
	 * writes.
	 */
	public static String getsuccessfully(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("successfully");
	}
	/**
	 * Key "emails" is distinct from the key "email" used by setEmail, so the two values never
	 * overwrite each other.
	 */
	public static void setisemail(Context mContext,String string){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveString("emails", string);
	}

	public static String getisemail(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetString("emails");
	}
	
	/**
	 * Boolean stored under the key "is"; getIsBluetooth reads it back with the boolean getter.
	 */
	public static void setIsBluetooth(Context mContext,boolean is){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveBoolean("is", is);
	}

	public static boolean getIsBluetooth(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetBoolean("is");
	}
	
	/**
	 * Boolean stored under "isMusic", separate from the string values stored under "on" and "off".
	 */
	public static void setIsMusic(Context mContext,boolean isMusic){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        mPrefs.sharedSaveBoolean("isMusic", isMusic);
	}

	public static boolean getIsMusic(Context mContext){
		if (mPrefs == null) mPrefs=new SharedPreferencesVideo(mContext); 
        return mPrefs.sharedGetBoolean("isMusic");
	}
	
}
