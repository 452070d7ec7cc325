package com.talvora.attendance;

import static org.junit.Assert.assertTrue;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.backend.AccountsArea;
import com.talvora.attendance.backend.StandInServer;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetLoginConfigHttp;
import com.talvora.attendance.http.LoginHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * The shared test fixture: the stand-in server (one port per JVM, fresh data per start), seeding
 * of users and organisations, and a login through the app's own code.
 */
public final class StandIn {

	/**
	 * Polled by waitUntil on the test thread between looper turns. An exception thrown here ends
	 * the wait with that exception.
	 */
	public interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Static so that helpers and tests share the server from the last start(). It stays null until
	 * the first start in a JVM.
	 */
	public static StandInServer server;

	private StandIn() {
	}

	/** in @Before: fresh server data (with the trial accounts) and no request state left by an earlier test */
	public static StandInServer start() throws Exception {
		server = StandInServer.start();
		// These classes keep static state that outlives a test in the same JVM, so without this an
		// earlier test's listeners would see this test's answers.
		BaseAsyncHttpClient.clearAllHttpEndListener();
		BaseAsyncHttpClient.runList = null;
		LoginHttp.clearHttp();
		MyApplication.getApplication().clearUserInfo();
		// A tap still counted from an earlier test could fall within 500 ms of this test's first
		// tap, and that tap would be ignored.
		allowTap();
		return server;
	}

	/** forgets the last tap the app's tap guard (one tap per 500 ms of real time) counted */
	public static void allowTap() throws Exception {
		// Read by reflection, so the name must match the field in MyApplication or this throws
		// NoSuchFieldException.
		java.lang.reflect.Field lastClick = MyApplication.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// The target is null because the field is static. 0 puts the last tap far enough in the
		// past that any tap passes the guard.
		lastClick.setLong(null, 0L);
	}

	public static Store store() {
		return server.store;
	}

	/** a registered user; gender 1 man, 0 lady, null not given */
	public static Store.User user(String mobile, String password, String nickname, Integer gender) {
		// The store gets AccountsArea.md5 of the password, while login sends MD5Encrypt's hash of
		// it. login.do accepts the pair only if the two agree.
		Store.User user = server.store.addUser(mobile, AccountsArea.md5(password));
		user.nickname = nickname;
		user.gender = gender;
		return user;
	}

	/** user joins organ with role (Store.ROLE_SUPER_ADMIN, ROLE_ADMIN, ROLE_EMPLOYEE) */
	public static Store.Member member(Store.Organ organ, Store.User user, String role) {
		return server.store.addMember(organ.organizationId, user.mobile, role);
	}

	/** a user 13800000001 / 123456 "张三" with role in a new organisation "测试企业", logged in */
	public static Store.User loginAs(String role) throws Exception {
		Store.User user = user("13800000001", "123456", "张三", 1);
		member(server.store.addOrgan("测试企业"), user, role);
		login("13800000001", "123456");
		return user;
	}

	/**
	 * logs in as LoginActvity does (login.do, account saved, no longer first use), then reads
	 * getLoginMess.do and chooses the first organisation as MainActivity does, so MyApplication's
	 * user, organisation and role are set
	 */
	public static void login(String mobile, String password) throws Exception {
		final MyApplication app = MyApplication.getApplication();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userAccount", mobile);
		map.put("userPassword", MD5Encrypt.getMD5Str(password));
		map.put("regid", JPushInterface.getRegistrationID(app));
		final ResultParams login = request(HTTPCode.HTTP_LOGIN, new Runnable() {
			public void run() {
				LoginHttp.getInstance(app).doPost(map, null);
			}
		});
		assertTrue("login.do refused " + login.getReturnParamAtIndex(0), login.isSuccess());
		// Saved only after login.do succeeds, because the assert above fails the test first.
		AttendanceSharePreference.setUserAccount(mobile);
		AttendanceSharePreference.setFirstUse(false);
		AttendanceSharePreference.setBoolValue(app, "logout", false);
		ResultParams mess = request(HTTPCode.HTTP_USER_GETLOGINMESS, new Runnable() {
			public void run() {
				new GetLoginConfigHttp(app).doGet(true, null);
			}
		});
		assertTrue("getLoginMess.do failed", mess.isSuccess());
		// Index 1 of the getLoginMess.do answer holds the organisations. If it is null or empty,
		// nothing is chosen and MyApplication's organisation stays unset.
		@SuppressWarnings("unchecked")
		List<TitleWindowItemModel> organs = (List<TitleWindowItemModel>) mess.getReturnParamAtIndex(1);
		if (organs != null && !organs.isEmpty()) {
			TitleWindowAdapter adapter = new TitleWindowAdapter(app);
			adapter.replaceAll(new ArrayList<TitleWindowItemModel>(organs));
			// Row 0 is chosen, so a user in several organisations ends up in the first one listed.
			adapter.setChoosedItem(0);
		}
	}

	/** sends a request and waits for its answer under httpCode */
	public static ResultParams request(final int httpCode, Runnable send) throws Exception {
		// A one-slot array lets the anonymous listener hand the answer out. Any answer under
		// httpCode fills it, whichever request sent it.
		final ResultParams[] result = new ResultParams[1];
		BaseAsyncHttpClient.HttpEndListener listener = new BaseAsyncHttpClient.HttpEndListener() {
			public void onHttpResult(int code, ResultParams params) {
				result[0] = params;
			}

			public void timeLong(int code, long time) {
			}
		};
		// Registered before sending, so an answer that comes back at once is not missed.
		BaseAsyncHttpClient.registerHttpEndListener(httpCode, listener);
		send.run();
		waitUntil(new Condition() {
			public boolean met() {
				return result[0] != null;
			}
		});
		// This line is not reached when the wait fails; start() clears all listeners for the next
		// test.
		BaseAsyncHttpClient.unregisterHttpEndListener(httpCode, listener);
		return result[0];
	}

	/**
	 * runs the main looper until condition holds (loopj answers arrive there), its clock moving on
	 * with the real one; fails after 10 s
	 */
	public static void waitUntil(Condition condition) throws Exception {
		// 10 s is 10,000,000,000 ns. nanoTime is used because it is monotonic.
		long end = System.nanoTime() + 10000000000L;
		while (!condition.met()) {
			assertTrue("waited 10 s in vain", System.nanoTime() < end);
			// The sleep gives loopj's threads real time to answer. The looper clock then moves by
			// the same 20 ms, so delayed posts fire about when they would in real time.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** runs the main looper for millis of real time, its clock moving on with it */
	public static void idle(long millis) throws Exception {
		// millis * 1,000,000 converts to ns. For example, 550 runs about 27 rounds of 20 ms; 0 or
		// less runs none.
		for (long end = System.nanoTime() + millis * 1000000L; System.nanoTime() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}
}
