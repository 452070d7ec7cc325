// Stand-in for cn.jpush.android.data.JPushLocalNotification (JPush SDK, a push service that
// can't be had here): what a local notification shows, and when.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String title;
    private String content;
    private long notificationId;
    // 0: show at once
    private long broadcastTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /** Wall-clock time in ms at which it is shown. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
