/*
 * Serializable id and display-name pair for a selectable option, fixed at construction with no
 * setters.
 */
package com.talvora.attendance.model;

import java.io.Serializable;

/**
 * 可选项：id 和显示名称（如企业的签到方式）
 */
public class IdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public IdModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
