/*
 * Orders Chinese text by pinyin and picks the index letter for a name, sharing one lazily built
 * toneless pinyin format across all calls. compare() runs both strings through SystemUtils with
 * that format and defers the ordering to SystemUtils.compareStr. getSortLetter() reads only the
 * first character and falls back to "#".
 */
package com.talvora.android.util;

import android.text.TextUtils;

import com.talvora.attendance.util.SystemUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字比较（中文排序）
 */
public class CompareChineseText {

	/**
	 * Created on first use by compare, getFormat or getSortLetter and then reused.
	 */
	static HanyuPinyinOutputFormat format;
	
	CompareChineseText(){}
	
	public static int compare(String leftTxt,String rightTxt){
        if (format == null) {
			format = initFormat();
		}
		String leftTxt2=SystemUtils.hanziToPinyinHanzi(leftTxt,format),rightTxt2=SystemUtils.hanziToPinyinHanzi(rightTxt,format);
		return SystemUtils.compareStr(leftTxt2,rightTxt2);
	}
	
	public HanyuPinyinOutputFormat getFormat() {
		if (format == null) {
			format = initFormat();
		}
		return format;
	}

	/**
	 * Tones are dropped so a syllable yields plain letters, for example "zhang" rather than a
	 * toned form.
	 */
	private static HanyuPinyinOutputFormat initFormat() {
		format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		return format;
	}

	/**
	 * 获得排序首字母
	 * @param wordHanzi 汉字
	 */
	public static String getSortLetter(String wordHanzi) {
		// Stays "#" for empty input, digits, symbols, or a character whose pinyin does not start
		// with A–Z.
		String sortLetter="#";
		if(!TextUtils.isEmpty(wordHanzi)){
			try {
				if(format==null){
					format=initFormat();
				}
				// A null array means the character is not Chinese, for example 'a'; "张" yields an
				// array whose first entry begins "zhang".
				String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(wordHanzi.charAt(0),format);
				if(pinyinArray!=null && pinyinArray.length != 0){
					// Only the first reading is used, so "张" gives "Z".
					String sortName=pinyinArray[0].substring(0, 1).toUpperCase();
					if(sortName != null && sortName.matches("[A-Z]")){
						sortLetter=sortName;
					}
				}else if(pinyinArray == null && wordHanzi.length()>0){
					String firstPinyin=String.valueOf(wordHanzi.charAt(0)).toUpperCase();
					if(firstPinyin.matches("[A-Z]")){
						sortLetter=firstPinyin;
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return sortLetter;
	}
	
}
