/*
 * Stores and reads boolean flags by key in the app's default shared preferences.
 */
package com.king.friend.locator.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorePreferenceValue {	
	
	public static final String NOTIFICATION = "NOTIFI_CATION";
	public static final String PREF_NAME = "store.preference.value";
	public static final int MODE = Context.MODE_PRIVATE;
	
	public static void setNotification(String key, boolean value,Context context) {		
		 
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        mEditor.putBoolean(key, value);
        
        // commit writes synchronously on the calling thread before returning.
        mEditor.commit();
    }
	

	public static boolean getNotification(String key, Context context ) {
        // A key that was never set reads as true, so a flag stays enabled until setNotification
        // stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,true);
    }
}
