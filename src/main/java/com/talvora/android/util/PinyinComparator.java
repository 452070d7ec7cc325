/*
 * Orders by sortLetters text with "#" forced last, then by name through CompareChineseText;
 * String.valueOf compares a null as the text "null".
 */
package com.talvora.android.util;

import java.util.Comparator;

/**
 * 按首字母排序联系人，"#" 排在最后，同一字母内按拼音
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if ("#".equals(o1.sortLetters) && !"#".equals(o2.sortLetters)) {
			return 1;
		} else if (!"#".equals(o1.sortLetters) && "#".equals(o2.sortLetters)) {
			return -1;
		}
		int res = String.valueOf(o1.sortLetters).compareTo(String.valueOf(o2.sortLetters));
		return res != 0 ? res : CompareChineseText.compare(String.valueOf(o1.name), String.valueOf(o2.name));
	}
}
