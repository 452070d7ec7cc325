/*
 * Display and formatting helpers: dip-to-pixel conversion, extracting hour and minute from times,
 * weekday and phone formatting, an email check, stack traces as text, Chinese to pinyin, and photo
 * loading with downsampling and Exif rotation. timeToHourMin is the shared base for the time
 * formatters. compressBitmapFile combines downsampled decoding with FileHelper.saveBitmapToFile.
 */
package com.talvora.attendance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class SystemUtils {

	private static final String TAG = "SystemUtils";
	/**
	 * Matches the first h:mm or hh:mm in a string, so "9:05" matches as well as "09:05".
	 */
	private static final Pattern HOUR_MIN = Pattern.compile("[0-9]{1,2}:[0-9]{2}");
	/**
	 * Index 0 is Monday here, unlike StringUtils.chineseWeekName, where 0 is Sunday.
	 */
	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	public static int dipToPixel(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel; for example, 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 取时间中的 "HH:mm"：例如 "09:00:00" 和 "2015-10-25 09:00:00" 都得 "09:00"，没有时间时原样返回
	 */
	public static String timeToHourMin(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Matcher m = HOUR_MIN.matcher(time);
		// The first match wins; in "2015-10-25 09:00:00" the date part has no colon, so "09:00" is
		// found.
		return m.find() ? m.group() : time;
	}

	/**
	 * Gives the same result as timeToHourMin.
	 */
	public static String datetimeToTime(String datetime) {
		return timeToHourMin(datetime);
	}

	/**
	 * Gives the same result as timeToHourMin.
	 */
	public static String parseDateTime(String datetime) {
		return timeToHourMin(datetime);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 去掉秒
	 */
	public static String datetimeRemoveSec(String datetime) {
		if (datetime != null && datetime.matches(MyConstant.DATETIME_REG)) {
			return datetime.substring(0, datetime.length() - MyConstant.FORMAT_TIME_SEC_TAIL);
		}
		return datetime;
	}

	/**
	 * 班次时段，例如 "09:00-18:00"
	 */
	public static String compositeWorkTime(String beginTime, String endTime) {
		return timeToHourMin(beginTime) + "-" + timeToHourMin(endTime);
	}

	/**
	 * 工作日 "1,2,3"（1 为周一）转成 "周一、二、三"
	 */
	public static String dateUnderToWorkDate(String workDate, String spliter) {
		if (TextUtils.isEmpty(workDate)) {
			return "";
		}
		StringBuilder sb = new StringBuilder("周");
		// spliter is a regular expression, so characters such as "|" or "." must be escaped.
		for (String day : workDate.split(spliter)) {
			// A non-number parses to 0 and gives index -1, which is skipped, as is any value above
			// 7.
			int index = StringUtils.parseValueToInt(day, 0, TAG) - 1;
			if (index >= 0 && index < WEEK_NAMES.length) {
				sb.append(WEEK_NAMES[index]).append("、");
			}
		}
		// Drops the last "、"; for example, "1,3,7" gives "周一、三、日". Input with no valid day leaves
		// only "周", which this also removes, giving "".
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * 手机号分段显示，例如 "13800138000" 得 "138 0013 8000"
	 */
	public static String prettyPhoneNumber(String number) {
		if (number == null || number.length() != 11) {
			// Null, or any length other than 11, is returned unchanged.
			return number;
		}
		return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
	}

	public static boolean isEmail(String email) {
		return email != null && email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String throwableToString(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * 汉字换成拼音（按 format），其它字符不变
	 */
	public static String hanziToPinyinHanzi(String text, HanyuPinyinOutputFormat format) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// A Chinese character with several readings gives several strings, and only the
				// first is used.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				// Non-Chinese characters give no reading and are kept, as are characters whose
				// conversion threw.
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static int compareStr(String left, String right) {
		return left.compareToIgnoreCase(right);
	}

	/**
	 * 按 maxWidth、maxHeight 计算采样率读取图片
	 */
	public static Bitmap decodeSampledBitmapFromFilePath(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass only reads the size into outWidth and outHeight, without loading pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again would still reach the limit on either side. For
		// example, 4000x3000 with a 1000x1000 limit goes to 2, then to 4 (since 1000 ≥ 1000), then
		// stops because 500 and 375 are below 1000, decoding at 1000x750.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		// The loop only produces powers of two, which BitmapFactory samples by exactly.
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把 srcPath 的图片缩小到不超过 maxWidth x maxHeight，存为 JPEG 到 dstPath
	 */
	public static boolean compressBitmapFile(String dstPath, String srcPath, int maxWidth, int maxHeight) {
		Bitmap bitmap = decodeSampledBitmapFromFilePath(srcPath, maxWidth, maxHeight);
		// A file that cannot be decoded gives null, which is reported as false without creating
		// dstPath.
		if (bitmap == null) {
			return false;
		}
		return FileHelper.saveBitmapToFile(dstPath, bitmap);
	}

	/**
	 * 照片的 Exif 旋转角度：0、90、180 或 270
	 */
	public static int getPictureExifRotateAngle(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations also give 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file counts as unrotated.
			return 0;
		}
	}
}
