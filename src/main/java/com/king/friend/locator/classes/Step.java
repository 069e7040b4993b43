/*
 * Holds a single instruction text that a Route keeps in order.
 */
package com.king.friend.locator.classes;

public class Step {
	
	public String sInstruction = "";
		
	public Step(String sInstruction) {
		super();
		this.sInstruction = sInstruction;
	}
}
