/*
 * A group identified by a tag that collects the items added to it.
 */
package com.talnodex.util.collection.group;

import java.util.List;

/**
 * 已经分组的数据接口
 * 
 *
 */
public interface Grouped<GroupTag, Item> {
	
	GroupTag getGroupTag();
	
	void addItem(Item item);
	
	List<Item> getItems();

}
