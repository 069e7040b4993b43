/*
 * Persists friends in one SQLite table and maps rows to and from Friend objects. Inserts and
 * updates take each field as a separate argument, with phone numbers joined in one comma-separated
 * string that the read methods split back into Contact entries. Every method opens its own
 * database handle and closes it before returning, so calls share no state beyond the database
 * file. Rows are addressed two ways: deleteFriend and updateFriend use the autoincrement id
 * column, while getDataById looks up the geo_id text column.
 */
package com.king.friend.locator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.king.friend.locator.classes.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops the table and all
	 * stored friends.
	 */
	private static int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "db_friends.db";	
	private static String TABLE_NAME = "friends";
	
	/**
	 * KEY_ID is the autoincrement row key; ID names the separate geo_id text column that holds a
	 * geofence id.
	 */
	private static String KEY_ID = "id";
	private static String ID = "geo_id";
	private static String LATITUDE = "latitude";
	private static String LONGITUDE = "longitude";
	private static String IMAGE = "image";
	private static String NAME = "name";
	private static String GENDER = "gender";
	private static String RELATIONSHIP = "relationship";
	private static String EMAIL = "email";
	private static String BIRTHDAY = "birthdate";
	private static String CONTACT = "number";
	private static String ADDRESS = "address";	
	private static String CATEGORY = "category";	
	
	/**
	 * These column names are public, unlike the rest, so other code can refer to them.
	 */
	public static String DAYS = "days";
	public static String DISTANCE = "distance";
	public static String MODE = "mode";
	public static String TIME = "time";
	
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DISTANCE and TIME are declared TEXT, so SQLite's text affinity stores the float and long
		// put into them as text, which is why the readers parse them back with Float.valueOf and
		// Long.valueOf.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
				KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ID + " TEXT," +
				LATITUDE + " TEXT," +
				LONGITUDE + " TEXT," +
				IMAGE + " BLOB," +
				NAME + " TEXT," +
				GENDER + " TEXT," +
				RELATIONSHIP +" TEXT," +
				EMAIL + " TEXT," +
				BIRTHDAY + " TEXT," +
				CONTACT + " TEXT," +
				ADDRESS + " TEXT," +
				CATEGORY + " TEXT," +
				DAYS + " TEXT," +
				DISTANCE + " TEXT," +
				MODE + " INTEGER," +
				TIME + " TEXT);";
		
		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
		// Dropping before recreating discards every existing row; no data is carried over.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}

    /**
     * Stores one new row; geo_id has no unique constraint, so calling twice with the same geoid
     * adds two rows. The readers split contact on commas, so passing "555,777" comes back as two
     * Contacts.
     */
    public void insertOrIgnore(String geoid, String latitude, String longitude, byte[] image, String name, String gender, String relationship, 
    		String email, String birthday, String contact, String add, String cat, String days, float distance, int mode, long time){   	    	
    	  ContentValues values = new ContentValues();
		  values.put(ID, geoid);
  		  values.put(LATITUDE, latitude);
  		  values.put(LONGITUDE, longitude);
  		  values.put(IMAGE, image);
  		  values.put(NAME, name);
  		  values.put(GENDER, gender);
  		  values.put(RELATIONSHIP, relationship);
  		  values.put(EMAIL, email);
  		  values.put(BIRTHDAY, birthday);
  		  values.put(CONTACT, contact);
  		  values.put(ADDRESS, add);
  		  values.put(CATEGORY, cat);
  		  values.put(DAYS, days);
  		  values.put(DISTANCE, distance);
  		  values.put(MODE, mode);
  		  values.put(TIME, time);
  		  
  		  SQLiteDatabase db = this.getWritableDatabase();  		  
  		  // insertOrThrow raises SQLException to the caller if the row cannot be inserted.
  		  db.insertOrThrow(TABLE_NAME, null, values);
  		  Log.e("db.info", "values added to database");   		  
  		  db.close();  		  
    	}
    
    /**
     * Reads every row into a Friend and returns the list sorted by birthday text; an empty table
     * gives an empty list.
     */
    public ArrayList<Friend> getFriends() {
		ArrayList<Friend> friendsList = new ArrayList<Friend>();
		Friend friendsdetail;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
				String geoid = cursor.getString(cursor.getColumnIndex(ID));
				String lati = cursor.getString(cursor.getColumnIndex(LATITUDE));
				String longi = cursor.getString(cursor.getColumnIndex(LONGITUDE));
				String fname = cursor.getString(cursor.getColumnIndex(NAME));
				String gen = cursor.getString(cursor.getColumnIndex(GENDER));
				String rel = cursor.getString(cursor.getColumnIndex(RELATIONSHIP));
				String emai = cursor.getString(cursor.getColumnIndex(EMAIL));
				String birth = cursor.getString(cursor.getColumnIndex(BIRTHDAY));
				String numbr = cursor.getString(cursor.getColumnIndex(CONTACT));
				String add = cursor.getString(cursor.getColumnIndex(ADDRESS));
				String cat = cursor.getString(cursor.getColumnIndex(CATEGORY));
				String days = cursor.getString(cursor.getColumnIndex(DAYS));
				// Example: a distance of 12.5f put as a float is stored as the text "12.5" and
				// parsed back to 12.5 here; text that doesn't parse throws NumberFormatException.
				float distance = Float.valueOf(cursor.getString(cursor.getColumnIndex(DISTANCE)));
				int mode = cursor.getInt(cursor.getColumnIndex(MODE));
				long time = Long.valueOf(cursor.getString(cursor.getColumnIndex(TIME)));
			
				friendsdetail = new Friend();
				friendsdetail.setId(id);
				friendsdetail.setGeoFenceId(geoid);
				friendsdetail.setLat(lati);
				friendsdetail.setLon(longi);
				friendsdetail.setImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));  //Image is Binary Large Object (really just an array of bytes) use cursor and getBlob column index to get this data
				friendsdetail.setName(fname);
				friendsdetail.setGender(gen);
				friendsdetail.setRelationship(rel);
				friendsdetail.setEmail(emai);
				friendsdetail.setBirthday(birth);
				// Numbers are split on commas: "555,777" gives two Contacts and "555" gives one,
				// both branches adding every piece in order; an empty string adds none, and split
				// drops trailing empty pieces, so "555," gives one.
				if(!numbr.equals("")){
					String[] temp;
					temp = numbr.split(",");
					if(temp.length == 1){
						friendsdetail.addContact(temp[0]);
					}else if(temp.length > 1){
						for(int i =0; i<=temp.length-1;i++){
							friendsdetail.addContact(temp[i]);
						}
					}
				}
				friendsdetail.setAdd(add);
				friendsdetail.setCat(cat);	
				friendsdetail.setDays(days);	
				friendsdetail.setDistance(distance);
				friendsdetail.setMode(mode);
				friendsdetail.setCurTime(time);
				
				friendsList.add(friendsdetail);
			}
		} catch (NumberFormatException e) {
			// A parse failure in DISTANCE or TIME ends the loop at that row; friends already read
			// are kept and still returned.
			e.printStackTrace();
		}
		Log.e("Records", ""+cursor.getCount());
		cursor.close();
		db.close();
		
		if(friendsList.size() > 0 ){
			// String.compareTo orders birthdays character by character, so the result matches
			// calendar order only if the stored format sorts that way; for example "9/1" sorts
			// after "10/5".
			Collections.sort(friendsList, new Comparator<Friend>() { 
    	        @Override 
    			public int compare(Friend friend1, Friend friend2) { 
    	        return friend1.getBirthday().compareTo(friend2.getBirthday());               
    	           }
    	    });	
		}
		return friendsList;		
	}
    
    /**
     * Deletes by the autoincrement id column, passed as text; an id with no row deletes nothing.
     */
    public void deleteFriend(String id){
    	SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_ID + "=?", new String[] {id});
		db.close();
    }
    
    /**
     * Overwrites every column of the row whose autoincrement id matches; a missing id updates zero
     * rows without error, and numbr must be comma-joined as in insertOrIgnore.
     */
    public void updateFriend(String id, String geoid, String lati, String longi, byte[] image, String fname, String gen, String rel, 
    		String emai, String birth, String numbr, String add, String cat, String days, float distance, int mode,long time) {
    	  SQLiteDatabase db = this.getWritableDatabase();    	  
    	  
    	  ContentValues values = new ContentValues();
  		  values.put(ID, geoid);
  		  values.put(LATITUDE, lati);
  		  values.put(LONGITUDE, longi);
  		  values.put(IMAGE, image);
  		  values.put(NAME, fname);
  		  values.put(GENDER, gen);
  		  values.put(RELATIONSHIP, rel);
  		  values.put(EMAIL, emai);
  		  values.put(BIRTHDAY, birth);
  		  values.put(CONTACT, numbr);
  		  values.put(ADDRESS, add);
  		  values.put(CATEGORY, cat);
  		  values.put(DAYS, days);
  		  values.put(DISTANCE, distance);
  		  values.put(MODE, mode);
  		  values.put(TIME, time);
  		  
    	  db.update(TABLE_NAME, values, KEY_ID + "= ?", new String[] { id });
    	  Log.e("db.info", "record updated");  
    	  db.close();
    }
    
    /**
     * Returns the raw birthday text of every row, unsorted and with duplicates kept, in the order
     * the query yields them.
     */
    public ArrayList<String> getBirthdayList() {
		ArrayList<String> dateList = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				dateList.add(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.e("Records", ""+cursor.getCount());
		cursor.close();
		db.close();
		
		return dateList;		
	}
    
    /**
     * Returns each row's name text in query order, with duplicates kept.
     */
    public ArrayList<String> getFriendName() {
		ArrayList<String> nameList = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				nameList.add(cursor.getString(cursor.getColumnIndex(NAME)));				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.e("Records", ""+cursor.getCount());
		cursor.close();
		db.close();
		
		return nameList;		
	}
    
    /**
     * Looks up rows by the geo_id column rather than the row id; with no match it returns a fresh
     * Friend with empty fields and id 0.
     */
    public Friend getDataById(String id) {
  	  int friend_id;
  	  Friend friendsdetail = new Friend();
  	  SQLiteDatabase db = this.getReadableDatabase();

  	  String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=?";
  	 
  	  Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
  	  if (cursor != null)
  	    if (cursor.moveToFirst()) {
  	      // Each matching row writes into the same Friend, so when several rows share a geo_id the
  	      // last row's fields are the ones returned.
  	      do {
  	    	friend_id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
  	    	String geoid = cursor.getString(cursor.getColumnIndex(ID));
			String lati = cursor.getString(cursor.getColumnIndex(LATITUDE));
			String longi = cursor.getString(cursor.getColumnIndex(LONGITUDE));
			String fname = cursor.getString(cursor.getColumnIndex(NAME));
			String gen = cursor.getString(cursor.getColumnIndex(GENDER));
			String rel = cursor.getString(cursor.getColumnIndex(RELATIONSHIP));
			String emai = cursor.getString(cursor.getColumnIndex(EMAIL));
			String birth = cursor.getString(cursor.getColumnIndex(BIRTHDAY));
			String numbr = cursor.getString(cursor.getColumnIndex(CONTACT));
			String add = cursor.getString(cursor.getColumnIndex(ADDRESS));
			String cat = cursor.getString(cursor.getColumnIndex(CATEGORY));
			String days = cursor.getString(cursor.getColumnIndex(DAYS));
			// Unlike getFriends, nothing here catches NumberFormatException, so unparseable
			// distance or time text propagates to the caller.
			float distance = Float.valueOf(cursor.getString(cursor.getColumnIndex(DISTANCE)));
			int mode = cursor.getInt(cursor.getColumnIndex(MODE));
			long time = Long.valueOf(cursor.getString(cursor.getColumnIndex(TIME)));
  	    	
			friendsdetail.setId(friend_id);
			friendsdetail.setGeoFenceId(geoid);
			friendsdetail.setLat(lati);
			friendsdetail.setLon(longi);
			friendsdetail.setImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));  //Image is Binary Large Object (really just an array of bytes) use cursor and getBlob column index to get this data
			friendsdetail.setName(fname);
			friendsdetail.setGender(gen);
			friendsdetail.setRelationship(rel);
			friendsdetail.setEmail(emai);
			friendsdetail.setBirthday(birth);
			if(!numbr.equals("")){
				String[] temp;
				temp = numbr.split(",");
				if(temp.length == 1){
					friendsdetail.addContact(temp[0]);
				}else if(temp.length > 1){
					for(int i =0; i<=temp.length-1;i++){
						friendsdetail.addContact(temp[i]);
					}
				}
			}
			friendsdetail.setAdd(add);
			friendsdetail.setCat(cat);	
			friendsdetail.setDays(days);	
			friendsdetail.setDistance(distance);
			friendsdetail.setMode(mode);
			friendsdetail.setCurTime(time);
  		   }
  	      while (cursor.moveToNext());
  	    }
  	  cursor.close();
  	  db.close();  		  
  	  return friendsdetail;
  	}
}
