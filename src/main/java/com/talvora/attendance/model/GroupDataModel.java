/*
 * Immutable row for a statistics group: an attendance type code, an icon id and the display name,
 * all set once in the constructor.
 */
package com.talvora.attendance.model;

/**
 * 企业考勤统计的分组：考勤状态、图标和名称
 */
public class GroupDataModel {

	private int itemType;
	private int imgId;
	private String itemName;

	public GroupDataModel(int itemType, int imgId, String itemName) {
		this.itemType = itemType;
		this.imgId = imgId;
		this.itemName = itemName;
	}

	public int getItemType() {
		return itemType;
	}

	public int getImgId() {
		return imgId;
	}

	public String getItemName() {
		return itemName;
	}
}
