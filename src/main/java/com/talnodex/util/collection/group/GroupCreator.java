/*
 * Factory that builds the group object for a tag seen for the first time.
 */
package com.talnodex.util.collection.group;

/**
 * 组创建器
 * 
 *
 */
public interface GroupCreator<GroupTag, Item, GroupedData extends Grouped<GroupTag, Item>> {
	
	GroupedData createGroup(GroupTag groupTag);

}
