/*
 * Runs a started Android service whose onStart posts a message to a handler that shows a toast and
 * re-posts itself every 5 seconds; onDestroy clears the handler queue to end that loop. Binding
 * returns a MyBinder whose getService hands in-process callers the running instance. The static
 * startServices(Context) launches the service with an explicit intent.
 */
package com.talvora.attendance.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talvora.attendance.MyApplication;

public class AttenServices extends Service{

	private final String tag = "AttenServices";
	/**
	 * Created in the constructor and returned by onBind for every bind, so all clients share one
	 * binder per service instance.
	 */
	MyBinder binder = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Log.v(tag, "onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(tag, "onStart");
		// Each onStart posts one more seed message, so starting the service twice leaves two
		// 5-second chains running side by side.
		handler.sendMessage(new Message());
		super.onStart(intent, startId);
		startAllAlarm();
	}

	@Override
	public void onDestroy() {
		Log.v(tag, "onDestroy");
		// Passing null removes every pending message and callback, which stops the self-reposting
		// toast chain.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		startServices();
	}

	@Override
	public void onLowMemory() {
		Log.v(tag, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.v(tag, "onTrimMemory");
		startServices();
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.v(tag, "onTaskRemoved");
		startServices();
		super.onTaskRemoved(rootIntent);
	}

	public AttenServices() {
		binder = new MyBinder();
	}

	public class MyBinder extends Binder {
		public AttenServices getService() {
			return AttenServices.this;
		}
	}


	// 每 5 秒提示一次，并继续投递下一条消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyApplication.getApplication().toast("handler");
			// Re-posting after each message keeps the loop alive until onDestroy clears the queue.
			handler.sendMessageDelayed(new Message(), 5000);
		};
	};

	public void startServices() {
	}

	/**
	 * If the service is already running, this delivers another onStart to that instance rather
	 * than creating a new one.
	 */
	public static void startServices(Context act) {
		MyApplication.getApplication().toast("doi start");
		Intent i1 = new Intent(act, AttenServices.class);
		act.startService(i1);
	}
	
	private void startAllAlarm() {
	}
}
