// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK, a push service that can't be had
// here). It keeps the service's state on the device (registration id, stopped or not, alias and
// tags) and shows local notifications through Android's NotificationManager. No push arrives
// from a server. init registers the device: from then on getRegistrationID gives its id.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    /** Bundle keys of a notification's text and title. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String CHANNEL = "jpush_local";

    private static Handler handler;
    /** Local notifications waiting for their time, by id. */
    private static final Map<Integer, Runnable> pending = new HashMap<Integer, Runnable>();
    /** Ids of the notifications this service has shown. */
    private static final Set<Integer> shown = new HashSet<Integer>();

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the device once; the id stays across starts. */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString(KEY_ID, "").length() == 0) {
            sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 20)).commit();
        }
    }

    /**
     * Ignored in this stub, unlike JPush, where this call switches the SDK's debug logging on or
     * off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /** "" until init has registered the device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
    }

    /** Alias "" and tags null clear them. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null alias clears the stored alias here, and null tags clear the stored tags. In
        // JPush, null leaves that value unchanged, and only "" or an empty set clears it.
        editor.putString(KEY_ALIAS, alias == null ? "" : alias);
        editor.putStringSet(KEY_TAGS, tags == null ? new HashSet<String>() : new HashSet<String>(tags));
        editor.commit();
    }

    // Session statistics of the real service: nothing to count here.
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentResume(Context context, String fragment) {
    }

    public static void onFragmentPause(Context context, String fragment) {
    }

    /** Shows it at its broadcast time (at once when that is past or unset); nothing while push is stopped. */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        if (isPushStopped(context)) {
            return;
        }
        final Context app = context.getApplicationContext();
        final int id = (int) notification.getNotificationId();
        cancelPending(id);
        long delay = notification.getBroadcastTime() - System.currentTimeMillis();
        if (notification.getBroadcastTime() == 0 || delay <= 0) {
            show(app, id, notification);
            return;
        }
        Runnable showLater = new Runnable() {
            public void run() {
                pending.remove(id);
                show(app, id, notification);
            }
        };
        pending.put(id, showLater);
        handler().postDelayed(showLater, delay);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        cancelPending(notificationId);
        manager(context).cancel(notificationId);
        shown.remove(notificationId);
    }

    /** Drops the local notifications still waiting and takes down those shown. */
    public static void clearLocalNotifications(Context context) {
        for (Runnable r : pending.values()) {
            handler().removeCallbacks(r);
        }
        pending.clear();
        clearAllNotifications(context);
    }

    /** Takes down every notification this service has shown. */
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = manager(context);
        for (Integer id : shown) {
            nm.cancel(id);
        }
        shown.clear();
    }

    private static void cancelPending(int id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            handler().removeCallbacks(r);
        }
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static void show(Context context, int id, JPushLocalNotification notification) {
        NotificationManager nm = manager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true);
        // A tap opens the app as the real service does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle());
            launch.putExtra(EXTRA_ALERT, notification.getContent());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, flags));
        }
        nm.notify(id, builder.build());
        shown.add(id);
    }
}
