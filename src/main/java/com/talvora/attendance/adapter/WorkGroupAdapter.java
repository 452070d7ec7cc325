/*
 * Plain holder of grouped work items with no view binding. The group count follows the item lists,
 * not the title array.
 */
package com.talvora.attendance.adapter;

import com.talvora.attendance.model.ItemClassModel;

import java.util.ArrayList;

/**
 * 工作页的分组数据：每组一个标题（字符串 id）和一组子项。getChild(组, 任意) 返回整组的子项列表
 */
public class WorkGroupAdapter {

	private ArrayList<ArrayList<ItemClassModel>> groupItems = new ArrayList<ArrayList<ItemClassModel>>();
	private int[] groupTitles = new int[0];

	public void clearGroups() {
		groupItems.clear();
		groupTitles = new int[0];
	}

	/** 设置第 groupPosition 组的子项，组数不够时补齐 */
	public void setGroupItems(ArrayList<ItemClassModel> items, int groupPosition) {
		// Example: with one group present, setting group 3 first adds empty groups 1, 2 and 3,
		// then replaces group 3.
		while (groupItems.size() <= groupPosition) {
			groupItems.add(new ArrayList<ItemClassModel>());
		}
		groupItems.set(groupPosition, items);
	}

	public void setGroupTitles(int[] titles) {
		groupTitles = titles;
	}

	public int getGroupCount() {
		return groupItems.size();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groupItems.get(groupPosition);
	}
}
