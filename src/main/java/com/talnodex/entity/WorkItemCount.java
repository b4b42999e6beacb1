/*
 * Serializable pair of a work item's name and its count, both set by the constructor and read only
 * through getters.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class WorkItemCount implements Serializable {

	private static final long serialVersionUID = 4536166491933412125L;
	private String workName;
	private int count;
	public WorkItemCount(String name,int count){
		this.workName=name;
		this.count=count;
	}
	public String getWorkName() {
		return workName;
	}
	public int getCount() {
		return count;
	}
	
	   
	
}
