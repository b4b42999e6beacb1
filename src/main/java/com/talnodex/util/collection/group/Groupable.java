/*
 * Data that exposes a group tag and the item filed under that tag.
 */
package com.talnodex.util.collection.group;

/**
 * 可以被分组的数据接口
 * 
 *
 */
public interface Groupable<GroupTag, Item> {
	
	GroupTag getGroupTag();
	
	Item getItem();

}
