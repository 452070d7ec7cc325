/*
 * Decodes images from files or resources and keeps them in one process-wide LruCache sized in
 * kilobytes; a cached bitmap that has been recycled counts as a miss and is decoded again.
 */
package com.talvora.attendance.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.SystemUtils;

/**
 * 图片读取与内存缓存：按路径和尺寸、或按资源 id 缓存；缓存里的图片被回收后重新读取
 */
public class BitmapCache {

	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// One eighth of the heap limit, in KB; e.g. a 256 MB limit gives 32768 KB of cache.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measured in KB to match maxKb; e.g. a bitmap of 8294400 bytes costs 8100.
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private Bitmap get(String key) {
		Bitmap bitmap = cache.get(key);
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	private Bitmap put(String key, Bitmap bitmap) {
		// A failed decode yields null, which is returned without being stored, since LruCache does
		// not accept null values.
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	/** 读取图片文件，缩小到不超过 width x height（小于等于 0 时按屏幕尺寸） */
	public Bitmap loadBitmap(String path, int width, int height) {
		width = width > 0 ? width : Math.max(1, MyApplication.getScreenWidth());
		height = height > 0 ? height : Math.max(1, MyApplication.getScreenHeight());
		// Width and height are part of the key, so one file decoded at two sizes gets two entries.
		String key = path + "@" + width + "x" + height;
		Bitmap bitmap = get(key);
		return bitmap != null ? bitmap : put(key, SystemUtils.decodeSampledBitmapFromFilePath(path, width, height));
	}

	/** 读取图片资源；sampleSize 大于 1 时按它缩小 */
	public Bitmap loadBitmap(int resId, Context context, int sampleSize) {
		String key = "res:" + resId + "/" + sampleSize;
		Bitmap bitmap = get(key);
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = Math.max(1, sampleSize);
			bitmap = put(key, BitmapFactory.decodeResource(context.getResources(), resId, opts));
		}
		return bitmap;
	}
}
