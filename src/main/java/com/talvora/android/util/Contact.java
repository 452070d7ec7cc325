package com.talvora.android.util;

import java.io.Serializable;

/**
 * 联系人：姓名、号码和排序关键字（拼音）
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = -3468717236325738409L;

	public String name;
	public String number;
	public String sortKey;

	public Contact(String name, String number, String sortKey) {
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
	}
}
