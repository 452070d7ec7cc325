/*
 * Holds the display data for one entry: a name string resource, an optional icon resource, a
 * target class, a declared flag and a badge count. Fields a constructor does not take keep their
 * defaults: icon 0, class null, hasDeclare false and badge 0.
 */
package com.talvora.attendance.model;

public class ItemClassModel {
	private boolean hasDeclare=false;// 标记该项是否已被申请，或者是是否已被处理完成
	private int iconResId;// 该项的图标id
	private int nameResID;// 该项的名字
	private Class<?> jumpClass;// 点击该项进入页面
	private int badgeCount;// 红点数目

	/**
	 * Sets only the name; jumpClass is assigned null explicitly, which is also its default.
	 */
	public ItemClassModel(int nameResID) {
		super();
		this.nameResID = nameResID;
		this.jumpClass = null;
	}

	public ItemClassModel(int iconResId, int nameResID, Class<?> className,
			boolean hasDeclare) {
		super();
		this.nameResID = nameResID;
		this.iconResId = iconResId;
		this.jumpClass = className;
		this.hasDeclare=hasDeclare;
	}

	/**
	 * Delegates to the four-argument constructor, then adds the badge count; the other
	 * constructors leave it at 0.
	 */
	public ItemClassModel(int iconResId, int nameResID, Class<?> className,
			boolean hasDeclare, int badgeCount) {
		this(iconResId, nameResID, className, hasDeclare);
		this.badgeCount = badgeCount;
	}

	public ItemClassModel(int nameResID, Class<?> className, boolean hasDeclare) {
		super();
		this.nameResID = nameResID;
		this.jumpClass = className;
		this.hasDeclare=hasDeclare;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * The getter and setter are spelled NamResID, while the field is nameResID.
	 */
	public int getNamResID() {
		return nameResID;
	}

	public void setNamResID(int nameResID) {
		this.nameResID = nameResID;
	}

	public Class<?> getJumpClass() {
		return jumpClass;
	}

	public void setJumpClass(Class<?> jumpClass) {
		this.jumpClass = jumpClass;
	}

	public boolean isHasDeclare() {
		return hasDeclare;
	}

	public void setHasDeclare(boolean hasDeclare) {
		this.hasDeclare = hasDeclare;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}
}
