/*
 * An eagerly built singleton that sets up one tone-free pinyin format in its constructor, reuses
 * it for every getSelling call, and leaves the conversion to SystemUtils.hanziToPinyinHanzi.
 */
package com.talvora.android.util;

import com.talvora.attendance.util.SystemUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（无声调），其它字符不变
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();
	/**
	 * Shared by every caller of the singleton and configured only once.
	 */
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 例如 "张三" 得 "zhangsan" */
	public String getSelling(String chs) {
		return SystemUtils.hanziToPinyinHanzi(chs, format);
	}
}
