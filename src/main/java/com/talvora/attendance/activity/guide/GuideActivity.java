/*
 * Shows a full-screen splash image and sends the user on once two separate steps have both
 * finished. One step is a server-time request, answered through onHttpResult or forced after five
 * seconds. The other is a background check of the saved login state, padded to at least one
 * second. Each step posts a message to mHandler, and the one that arrives second does the
 * navigation, using isInitOK and isGetTimeOk as the shared flags. If the saved state shows the
 * user as logged out, a repeating broadcast alarm is also set. Pausing nulls mHandler, so late
 * messages and thread results are dropped.
 */
package com.talvora.attendance.activity.guide;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.login.IntroduceActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetServerTimeHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.receiver.AttenReceiver;
import com.talvora.attendance.util.MyLog;

/**
 * 
 * 功能：欢迎页面   <br/>
 *
 */
public class GuideActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	private static final int TO_LOGIN = 0;
	private static final int TO_MAIN = 2;
	private static final int TO_time = 3;
	private static final int TO_time_max = 5;
	private static final int WAITING_TIME = 1000;
	private static final int WAITING_TIME_MAX = 5000;
	/**
	 * Set by TO_LOGIN or TO_MAIN. Together with isGetTimeOk it makes navigation wait until both
	 * the login-state check and the time step are done.
	 */
	private boolean isInitOK = false;
	private boolean isGetTimeOk = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_guide);		
		initBacground();
		GetServerTimeHttp serverTimeHttp= new GetServerTimeHttp(MyApplication.getApplication());
		serverTimeHttp.request(this);
		// Fallback: if the server time hasn't come back within WAITING_TIME_MAX (5000 ms),
		// TO_time_max forces the TO_time path, so the splash waits no longer than that on the
		// network.
		mHandler.sendEmptyMessageDelayed(TO_time_max,WAITING_TIME_MAX);
		MyApplication.getApplication().UMengCatchException(true);
		MyApplication.getApplication().UMengEntrypt(true);
	}


	
	/**
	 * <p>Title: initBacground</p>
	 * <p>Description: 初始化背景图：welcome</p>
	 */
	private void initBacground() {
		ImageView iv = (ImageView) findViewById(R.id.img);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome, options);
		
		// Integer ratios of image size to screen size, and the larger one becomes the sample size.
		// Example: a 1080x1920 image on a 540x960 screen gives hs=2 and ws=2, so it decodes at
		// 540x960. An image smaller than the screen gives 0, which BitmapFactory treats as 1.
		int hs = (options.outHeight / MyApplication.getScreenHeight());  
		int ws = (options.outWidth / MyApplication.getScreenWidth()); 
	    if (hs > ws)  
	    {  
	    	options.inSampleSize = hs;
	    }  
	    else  
	    {  
	    	options.inSampleSize = ws;
	    }  
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome, options);
        iv.setImageBitmap(bitmap);
	}

	/**
	 * <p>Title: GoLoginActivity</p>
	 * <p>Description: 去引导用户使用的Activity或者直接去登陆界面</p>
	 */
	public void GoLoginActivity() {

		// First-time users go to the introduction screen and everyone else goes to the login
		// prompt. Both branches close the splash.
		boolean isFirstUse = AttendanceSharePreference.isFirstUse();
		if (isFirstUse) {
			startActivity(new Intent(this, IntroduceActivity.class));
			finish(false);
		} else
			GuideLoginActivity.launchActivity(this);
		finish(false);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode,params);
		// Any completion of the server-time request, whether it succeeded or not, marks the time
		// step as done. The result itself is not read here.
		if(httpCode==HTTPCode.HTTP_GET_SERVERTIME){
			if(mHandler!=null){
				mHandler.sendEmptyMessage(TO_time);
			}
		}
	}

	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mHandler != null) {
				MyLog.e(TAG, "mHandler. => " + msg.what);
				switch (msg.what) {
				// The login-state check ended with first use or logged out. Navigation happens now
				// only if the time step already finished; otherwise TO_time does it later.
				case TO_LOGIN:
					isInitOK = true;
					if(isGetTimeOk) {
						GoLoginActivity();
						finish(false);
					}
					break;
				case TO_MAIN:// 已经登录了/
					isInitOK = true;
					if(isGetTimeOk) {
						MainActivity.launchActivity(GuideActivity.this);
						finish();
					}
					break;
				// The time step finished, or the timeout forced it. This cancels the pending
				// timeout and, if the login-state check already ran, re-reads "logout" to choose
				// between the login flow and the main screen.
				case TO_time:// 获取服务器时间
					mHandler.removeMessages(TO_time_max);
					isGetTimeOk = true;
					if(isInitOK) {
						boolean isLogout = AttendanceSharePreference.getBoolValue(getApplicationContext(), "logout", true);// 当前用户是否退出
						if (isLogout) {
							GoLoginActivity();
						} else {
							MainActivity.launchActivity(GuideActivity.this);
							finish(false);
						}
					}
					break;
				case TO_time_max:
					// Drops any queued TO_time before posting a fresh one, so only one time
					// message is pending.
					mHandler.removeMessages(TO_time);
					mHandler.sendEmptyMessage(TO_time);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		new Thread(new Runnable() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				/**
				 * "logout" : 返回true，说明该用户已经退出登出；返回false，
				 * 说明该用户并未退出登出
				 */
				boolean isLogout = AttendanceSharePreference.getBoolValue(getApplicationContext(), "logout", true);// 当前用户是否退出
				if(isLogout) {// 如果是登出的,开启扫描服务
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AttenReceiver.class);
					intent.setAction("scanWifi");
					AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					// Fires the "scanWifi" broadcast to AttenReceiver now and then every 300000 ms
					// (5 minutes), on the elapsed-realtime clock, which does not wake the device.
					// The same request code with FLAG_UPDATE_CURRENT makes later launches replace
					// this alarm rather than add another.
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 300000L, pendingIntent);
					restartAlarm();
				}
				/**
				 * AttendanceSharePreference.isFirstUse() : 返回true,说明该用户是第一次使用
				 * ,需要引导;返回false，说明用户已经不是第一次使用，不必再引导用户了！
				 */
				boolean isFirstUse = AttendanceSharePreference.isFirstUse();
				MyLog.v(TAG, "isFirstUse = " + isFirstUse);
				long end = System.currentTimeMillis();
				// Keeps the splash up for at least WAITING_TIME (1000 ms). Example: if the checks
				// took 200 ms, the thread sleeps 800 ms.
				if (end - start < WAITING_TIME) {
					try {
						Thread.sleep(WAITING_TIME - (end - start));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					MyLog.d("loadTime", (end - start) + "ms");
				}
				// First use or logged out sends TO_LOGIN, and anything else sends TO_MAIN. The
				// null checks stop the thread from posting after onPause.
				if (isFirstUse && mHandler!=null) {// 第一次使用该APP，不用理会用户是否退出
					mHandler.sendEmptyMessage(TO_LOGIN);
				} else {
					MyLog.v(TAG, "isLogout = " + isLogout);
					if(isLogout && mHandler!=null) {// 用户退出了，需要重新登陆
						mHandler.sendEmptyMessage(TO_LOGIN);
					} else if (mHandler != null) {// 用户没有退去，并且直接进入了主界面。
                        mHandler.sendEmptyMessage(TO_MAIN);
					}
				}
			}
		}).start();
	}
	
	private void restartAlarm() {
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler = null;
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_SERVERTIME, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the handler here stops the background thread and any pending message from
		// navigating once the splash leaves the foreground. The activity then finishes itself.
		mHandler = null;
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_SERVERTIME, this);
		finish();
	}
}
