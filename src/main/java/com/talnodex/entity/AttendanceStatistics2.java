/*
 * Holds attendance figures for one named entry. Getters and setters carry days, head counts and a
 * preformatted rate string. addItemCount builds a per-type tally, creating the map lazily on its
 * first call and keeping a running total under TOTALNAME beside each type's sum.
 */
package com.talnodex.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class AttendanceStatistics2 implements Serializable{
	private static final long serialVersionUID = -6128779840890011854L;
	
	/**
	 * Key of the total entry. It is put into the tally map before any type key, so in the
	 * LinkedHashMap's insertion order it stays first.
	 */
	public static final String TOTALNAME=StringResources.getString(R.string.wanchenggongzuoshu);//合计项的键
	 private int shouldWorkDays;
	private String name;
	private String code;
	private LinkedHashMap<String,Integer> map;
	private int actualWorkDays;
	 private int employeeCount; //考勤总人数
	 private int denominatorCount;//考勤执行率分母
    private String workExecuteRate;	
    private int count;
    private String type="1";
	public int getActualWorkDays() {
		return actualWorkDays;
	}
	public void setActualWorkDays(int actualWorkDays) {
		this.actualWorkDays = actualWorkDays;
	}
	public int getShouldWorkDays() {
		return shouldWorkDays;
	}
	public void setShouldWorkDays(int shouldWorkDays) {
		this.shouldWorkDays = shouldWorkDays;
	}
	public String getWorkExecuteRate() {
		return workExecuteRate;
	}
	public void setWorkExecuteRate(String workExecuteRate) {
		this.workExecuteRate = workExecuteRate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type= type;
	}
	public AttendanceStatistics2(){
	}
	public int getEmployeeCount() {
		return employeeCount;
	}
	public void setEmployeeCount(int employeeCount) {
		this.employeeCount = employeeCount;
	}
	public int getDenominatorCount() {
		return denominatorCount;
	}
	public void setDenominatorCount(int denominatorCount) {
		this.denominatorCount = denominatorCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getCount() {
		return count;
	}
	public LinkedHashMap<String,Integer> getMap() {
		return map;
	}

	/**
	 * Adds count to the overall counter, to the named type and to the total; e.g. on a fresh
	 * object, ("A",3) then ("B",2) gives count 5 and a map of total 5, A 3, B 2. The parameter
	 * type shadows the field type, which stays unchanged.
	 */
	public void addItemCount(String type,int count){
		this.count+=count;
		if (map==null) {
			map=new LinkedHashMap<>();
			map.put(TOTALNAME, 0);
		}
		if (map.containsKey(type)) {
			map.put(type, map.get(type)+count);
		}else {
			map.put(type, count);
		}
		map.put(TOTALNAME, map.get(TOTALNAME)+count);
	}
	
	

}
