/*
 * Holds one Toast for the whole process. The first Context passed in is reduced to its application
 * context and kept, and each showToast cancels the toast still on screen before showing the new
 * one.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局Toast，新的提示替换还在显示的旧提示
 */
public class MyToast {
    private static MyToast instance;
    private final Context context;
    private Toast toast;

    private MyToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MyToast getInstance(Context context) {
        if (instance == null) {
            instance = new MyToast(context);
        }
        return instance;
    }

    /**
     * @param ok 成功的提示还是失败的提示（两者都只显示文字）
     */
    public void showToast(boolean ok, String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
