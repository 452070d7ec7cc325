/*
 * Pings one of three hosts on a background thread as soon as an instance is built. The outcome
 * goes back through a Handler as a message code, and the Handler calls onNetworkAvailable or
 * onNetworkFailure. Subclasses can override those callbacks; by default they show toasts through
 * MyApplication. The Handler binds to the thread that runs the constructor, so that thread needs a
 * Looper, and both callbacks run there.
 */
package com.talvora.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvora.attendance.MyApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class NetworkStateUtil {
	private static final String TAG = "NetworkStateUtil";  
	private Handler handler;
	/**
	 * The codes sit just below Integer.MAX_VALUE. Any message code the switch does not name counts
	 * as success.
	 */
	private final int MSG_STAUS_INTERREPT = Integer.MAX_VALUE -1;
	private final int MSG_STAUS_EXCEPTION = Integer.MAX_VALUE -2;
	private final int MSG_STAUS_SUCESS = Integer.MAX_VALUE -3;
	private final int MSG_STAUS_FAIL = Integer.MAX_VALUE -4;
	
	  
	public NetworkStateUtil(Context ctx){  
		// The no-argument Handler uses the current thread's Looper, so construction off a Looper
		// thread fails here.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				int what = msg.what;
				switch (what) {
				case MSG_STAUS_FAIL:
				case MSG_STAUS_INTERREPT:
				case MSG_STAUS_EXCEPTION:
					onNetworkFailure();
					break;
				case MSG_STAUS_SUCESS:
					onNetworkAvailable();
					break;
				default:
					onNetworkAvailable();
					break;
				}
			};
		};
		// The ping fields are declared later in the class, but instance initializers run before
		// the constructor body, so they are already set when pingHttp reads them.
		pingHttp(ctx);
      
	}
	
	//联网状态回调
	public void onNetworkAvailable(){
		MyApplication.getApplication().toastServerDisconnect();
	}
	
	//断网状态回调
	public void onNetworkFailure(){
		MyApplication.getApplication().toastNetDisconnect();
	}
	
	public static int getWifiWorkState(Activity context){
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        return manager.getWifiState();    
	}
	
	/**
	 * These options build "ping -c 3  -i 1  -s 3 <host>": 3 packets of 3 bytes, one second apart.
	 * The doubled spaces come from the concatenation, and exec splits on whitespace.
	 */
	private final int count = 3;
	private final int size = 3;
	private final int time = 1;
	private final String countCmd = " -c " + count + " ";
	private final String sizeCmd = " -s " + size + " ";
	private final String timeCmd = " -i " + time + " ";
	
	private final String[] ipArray = new String[]{"wap.baidu.com","weibo.com","www.qq.com"};
	public void pingHttp(Context context){
		 final String ip_adress = ipArray[(int) (SystemClock.elapsedRealtime()%ipArray.length)];
		 
		 final String ping = "ping"+countCmd+timeCmd+sizeCmd+ip_adress;
		 
		 new Thread(){
			
			@Override
			public void run() {
	
			     Process process=null;   
			     BufferedReader successReader=null;   
			     BufferedReader errorReader=null;   
			     DataOutputStream dos=null;  
			     String command="ping -c 3  -i 1  -s 3 "+ip_adress; 
			     MyLog.w(TAG, "ping : "+ping);
			     try {           
		                process = Runtime.getRuntime().exec(ping);   
		                dos = new DataOutputStream(process.getOutputStream()); 
		                
		                // The same command text and an "exit" line are also written to the
		                // process's standard input.
		                dos.write(command.getBytes());
		                dos.writeBytes("\n");  
		                dos.flush();   
		                dos.writeBytes("exit\n");   
		                dos.flush();   
		                // Blocks this background thread until ping exits; the output is read only
		                // afterwards. The status is logged but not used in the decision.
		                int status = process.waitFor();   
		                successReader=new BufferedReader(new InputStreamReader(process.getInputStream()));   
		                errorReader=new BufferedReader(new InputStreamReader(process.getErrorStream()));
		                MyLog.e(TAG, "status="+status+",successReader.readLine(): "+successReader.readLine());
		                MyLog.e(TAG, "status="+status+",errorReader.readLine(): "+errorReader.readLine());
		                // Success depends on a further output line existing after the one already
		                // logged. At end of stream readLine returns null, which counts as failure.
		                if(TextUtils.isEmpty(successReader.readLine())){
		                	handler.sendEmptyMessage(MSG_STAUS_FAIL);
		                }else{
		                	handler.sendEmptyMessage(MSG_STAUS_SUCESS);
		                }
		                
		            } catch (InterruptedException e) {
		            	// Interruption and I/O errors post their own codes, and both reach
		            	// onNetworkFailure.
		            	handler.sendEmptyMessage(MSG_STAUS_INTERREPT);
						e.printStackTrace();
					} catch (IOException e) {
						handler.sendEmptyMessage(MSG_STAUS_EXCEPTION);
						e.printStackTrace();
					}finally{
						 // Whatever the outcome, the streams are closed and the process destroyed.
						 try{
		                    if(dos!=null){  
		                        dos.close();  
		                    }  
		                    if(successReader!=null){   
		                        successReader.close();   
		                    }   
		                    if(errorReader!=null){   
		                        errorReader.close();   
		                    } 
		                }catch (IOException e) {   
		                    e.printStackTrace();   
		                }
		                if(process!=null){   
		                    process.destroy();   
		                }
					}
		       
			}
		}.start();
		 
	     
	}  
}
