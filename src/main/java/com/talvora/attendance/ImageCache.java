/*
 * Caches resource bitmaps by id behind soft references. It decodes through the application's
 * loader only on a miss or after the garbage collector clears an entry.
 */
package com.talvora.attendance;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.lang.ref.SoftReference;

public class ImageCache {
	private static final String TAG = "ImageCache";
	private static SparseArray<SoftReference<Bitmap>> mapResIdToBitmap;

	/**
	 * 根据资源id,展示图片的高度,展示图片的宽度获得图片
	 */
	public static Bitmap getResBitmap(int resId, int showWidth, int showHeight) {
		Bitmap bitmap = null;
		if (mapResIdToBitmap == null) {
			mapResIdToBitmap = new SparseArray<SoftReference<Bitmap>>();
		}
		if (resId != 0) {
			// Keyed by id alone, so a later call with different sizes returns the bitmap decoded
			// at the first call's sizes.
			SoftReference<Bitmap> bitWR = mapResIdToBitmap.get(resId);
			if (bitWR != null) {
				bitmap = bitWR.get();
			}
			if (bitmap == null) {
				// On out-of-memory the error is logged and reported, nothing is cached, and null
				// is returned.
				try {
					bitmap = MyApplication.getApplication().initImage(resId,
							showWidth, showHeight);
					if (bitmap != null) {
						mapResIdToBitmap.put(resId, new SoftReference<Bitmap>(
								bitmap));
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					MyLog.e(TAG, SystemUtils.throwableToString(e));
					MyApplication.getApplication().UMengCatchException(
							MyApplication.getApplication(),
							"imageCache,oom " + SystemUtils.throwableToString(e));
				}
			}
		}
		return bitmap;
	}
}
