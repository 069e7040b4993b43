/*
 * Serializable record of one friend: profile data, a stored location as latitude and longitude
 * strings, a photo as raw bytes and a list of phone numbers. DbHelper builds instances row by row
 * through the no-argument constructor and setters, splitting the stored comma-joined number string
 * into Contact entries through addContact.
 */
package com.king.friend.locator.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Friend implements Serializable{
	
	public String latitude = "";	
	public String longitude = "";
	private LocationDetails locDetails = null;
	public byte[] image = null;
	public int id;	
	public String friendname = "";
	public String gender = "";
	public String relationship = "";
	public String email = "";
	public String birthday = "";
	/**
	 * Starts empty; addContact appends to this list in call order and keeps duplicates.
	 */
	public ArrayList<Contact> contactdetail = new ArrayList<Contact>();		
	public String fulladdress = "";
	public String locationcategory = "";

	/**
	 * These four fields are package-private, so other packages reach them only through their
	 * getters and setters; time is exposed as getCurTime.
	 */
	String days = "";
	float distance;
	private String geoFenceId = "";
	int mode;
	long time;
	
	/**
	 * Resets the fields to the same empty defaults their declarations give, so id, distance, mode
	 * and time stay zero and locDetails stays null.
	 */
	public Friend(){
		
		this.friendname = "";		
		this.image = null;
		this.gender = "";
		this.relationship = "";
		this.email = "";
		this.birthday = "";
		this.contactdetail = new ArrayList<Contact>();
		this.fulladdress = "";
		this.locationcategory = "";
	}
	
	/**
	 * Assigns every argument as given, so the contactdetail list passed in is the one this friend
	 * later appends to.
	 */
	public Friend(int id, String latitude, String longitude,
			LocationDetails locDetails, byte[] image, String friendname,
			String gender, String relationship, String email, String birthday,
			ArrayList<Contact> contactdetail, String fulladdress,
			String locationcategory, String days, float distance,
			String geoFenceId, int mode, long time) {
		super();
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.locDetails = locDetails;
		this.image = image;
		this.friendname = friendname;
		this.gender = gender;
		this.relationship = relationship;
		this.email = email;
		this.birthday = birthday;
		this.contactdetail = contactdetail;
		this.fulladdress = fulladdress;
		this.locationcategory = locationcategory;
		this.days = days;
		this.distance = distance;
		this.geoFenceId = geoFenceId;
		this.mode = mode;
		this.time = time;
	}
	
	public int getId() {
		return id;
	}	
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Coordinates are kept as text exactly as stored in the database and are not parsed here.
	 */
	public String getLat() {
		return this.latitude;
	}	
	
	public void setLat(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLon() {
		return this.longitude;
	}	
	
	public void setLon(String longitude) {
		this.longitude = longitude;
	}			
	
	public LocationDetails getLocDetails() {
		return this.locDetails;
	}
	
	public void setLocDetails(LocationDetails locDetails) {
		this.locDetails = locDetails;
	} 
	
	public String getName() {
		return this.friendname;
	}
	
	public void setName(String name) {
		this.friendname = name;
	}
	
	public byte[] getImage() {
		return this.image;
	}
	
	public void setImage(byte[] image) {
		this.image = image;
	}
	
	public String getGender() {
		return this.gender;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public String getRelationship() {
		return this.relationship;
	}
	
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getBirthday() {
		return this.birthday;
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	/**
	 * Wraps the number in a new Contact and appends it without checking or trimming, so a piece
	 * like " 777" from splitting "555, 777" keeps its leading space.
	 */
	public void addContact(String number){
		Contact contact = new Contact(number);
		contactdetail.add(contact);
	}

	public String getAdd() {
		return this.fulladdress;
	}
	
	public void setAdd(String add) {
		this.fulladdress = add;
	}
	
	public String getCat() {
		return this.locationcategory;
	}

	public void setCat(String category) {
		this.locationcategory = category;
	}

	public String getDays() {
		return this.days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	/**
	 * Holds the float that DbHelper parses from the text DISTANCE column.
	 */
	public float getDistance() {
		return this.distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}	
	
	public String getGeoFenceId() {
		return this.geoFenceId;
	}
	
	public void setGeoFenceId(String id) {
		this.geoFenceId = id;
	}

	public int getMode() {
		return this.mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Returns the time field that DbHelper fills from the TIME column.
	 */
	public long getCurTime() {
		return this.time;
	}

	public void setCurTime(long time) {
		this.time = time;
	}
}
