/*
 * A plain serializable holder whose constructor derives simpleNumber from number.
 */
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
	/** 去掉横线和空格的号码，搜索号码时用 */
	public String simpleNumber;

	public Contact(String name, String number, String sortKey) {
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
		// Strips hyphens and whitespace, e.g. "12-34 56" becomes "123456"; a null number gives a
		// null simpleNumber.
		this.simpleNumber = number == null ? null : number.replaceAll("[-\\s]", "");
	}
}
