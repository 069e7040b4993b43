/*
 * Holds process-wide default times of day and a shared route list, and initialises FastSave
 * storage when the Application is created.
 */
package com.king.friend.locator.classes;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.ArrayList;

public class AppConstant extends Application {
	
	public static int Today_hour = 8;
	public static int Today_minute = 0;
	public static int Today_second = 0;
	public static int Today_am_pm = 0; //AM
	public static int Nextday_hour = 6;
	public static int Nextday_minute = 0;
	public static int Nextday_second = 0;
	public static int Nextday_am_pm = 1; //PM
	
	/**
	 * Static list shared by the whole process; nothing here clears or fills it.
	 */
	public static ArrayList<Route> routesList = new ArrayList<Route>();

	@Override
	public void onCreate() {
		super.onCreate();
		FastSave.init(getApplicationContext());
	}
}
