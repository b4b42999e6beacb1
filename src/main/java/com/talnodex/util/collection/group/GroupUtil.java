package com.talnodex.util.collection.group;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分组工具类
 * 
 * 
 */
public class GroupUtil {
	
	/**
	 * 根据分组标示，将待分组员把分组的元素，放入分组类中
	 * @param toGroups 待分组的元素
	 * @param groups 结果保存的类
	 * @param groupCreator 分组创建器
	 * @param <GroupTag> 分组标示的范型
	 * @param <Item> 待分组的元素的范型
	 * @param <GroupableData> 可以分组的元素的范型
	 * @param <GroupedData> 已经分组的元素的范型
	 */
	public static <GroupTag, Item, GroupableData extends Groupable<GroupTag, Item>, GroupedData extends Grouped<GroupTag, Item>>
	void groupItems(List<GroupableData> toGroups, List<GroupedData> groups, GroupCreator<GroupTag, Item, GroupedData> groupCreator) {
		if(groups != null) {
			if(toGroups != null) {
				for (GroupableData data : toGroups) {
					GroupTag tag = data.getGroupTag();
					Item item = data.getItem();
					if(tag != null && item != null) {
						// This is a linear search for each item, so the cost grows with items
						// times groups.
						GroupedData groupedData = findGroup(groups, tag);
						if(groupedData == null) {
							if(groupCreator == null) {
								continue;
							}
							groupedData = groupCreator.createGroup(tag);
							groups.add(groupedData);
						}
						groupedData.addItem(item);
					}
				}
			}
		}
	}
	
	/**
	 * 在分组类中，根据分组标示，查找分组类
	 * @param groups 指定分组类
	 * @param tag 分组标示
	 * @param <GroupTag> 标示的范型
	 * @param <Item> item的范型，即分组的元素的范型
	 * @param <GroupedData> 分组类的范型
	 * @return 查找到的分组类
	 */
	private static <GroupTag, Item, GroupedData extends Grouped<GroupTag, Item>>
	GroupedData findGroup(List<GroupedData> groups, GroupTag tag) {
		if(groups != null && groups.size() != 0) {
			for (GroupedData item : groups) {
				if(item != null) {
					GroupTag itemTag = item.getGroupTag();
					if(itemTag != null && itemTag.equals(tag)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 将存放到分组类中的元素进行排序
	 * @param groups 待排序的元素
	 * @param groupComparator 比较器
	 * @param itemComparator 比较器
	 */
	public static <GroupTag, Item, GroupedData extends Grouped<GroupTag, Item>>
    void sortGroups(List<GroupedData> groups, Comparator<GroupedData> groupComparator, Comparator<Item> itemComparator) {
		if(groups != null) {
            if(groupComparator != null) {
                Collections.sort(groups, groupComparator);
            }
			for (GroupedData group : groups) {
				if(group != null) {
					List<Item> array = group.getItems();
					if (array != null && itemComparator != null) {
						Collections.sort(array, itemComparator);
					}
				}
			}
        }
	}
    
}
