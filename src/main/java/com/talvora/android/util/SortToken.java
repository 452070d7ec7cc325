/*
 * Holds one name's short spelling, full spelling and Chinese text, each starting empty rather than
 * null.
 */
package com.talvora.android.util;

import java.io.Serializable;

/**
 * 汉字转换成拼音的类，一个对象两种形式，一个是全拼（用全拼的拼音方式），一个是简拼（拼音的第一个字母）
 */
public class SortToken implements Serializable {
	
	private static final long serialVersionUID = 8553634214740264659L;
	/**
	 * 简拼
	 */
	public String simpleSpell="";
    /**
     * 全拼
     */
    public String wholeSpell="";
    /**
     * 真正的汉字
     */
    public String chName="";
}
