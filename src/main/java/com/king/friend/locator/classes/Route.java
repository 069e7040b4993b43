/*
 * Describes one route as distance and duration text plus an ordered list of instruction Steps;
 * routes can be collected in AppConstant.routesList.
 */
package com.king.friend.locator.classes;

import java.util.ArrayList;

public class Route {
	public String distance = "";
	public String duration = "";
	public ArrayList<Step> steps = new ArrayList<Step>();

	public Route() {
		super();
	}

	public Route(String distance, String duration) {
		super();
		this.distance = distance;
		this.duration = duration;
	}

	public String getDis() {
		return this.distance;
	}

	public void setDis(String distance) {
		this.distance = distance;
	}
	
	public String getDur() {
		return this.duration;
	}

	public void setDur(String duration) {
		this.duration = duration;
	}
		
	/**
	 * Appends a new Step, so steps keep the order addStep is called in.
	 */
	public void addStep(String sinstruction){
		steps.add(new Step(sinstruction));		
	}
}
