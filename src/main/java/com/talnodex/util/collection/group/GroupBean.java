/*
 * Grouped implementation that pairs one tag with a caller-supplied item list. The list is stored
 * as given, so added items appear in the caller's list, and a null list ignores additions.
 */
package com.talnodex.util.collection.group;

import java.util.List;

/**
 * 分组Bean
 * 
 * 
 */
public class GroupBean<GroupTag, Item> implements Grouped<GroupTag, Item> {

	private GroupTag groupTag;

	private List<Item> items;

	public GroupBean(GroupTag groupTag, List<Item> items) {
		this.groupTag = groupTag;
		this.items = items;
	}

	@Override
	public GroupTag getGroupTag() {
		return groupTag;
	}

	@Override
	public void addItem(Item item) {
		if(items != null) {
			items.add(item);
		}
	}

	@Override
	public List<Item> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "GroupBean{" +
				"group=" + groupTag +
				", items=" + items +
				'}';
	}

}
