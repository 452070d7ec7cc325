package com.talvora.attendance.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (StandInServer): first start and accounts (GuideActivity, login,
 * register, profile, phone MAC binding). Its data also holds the two trial accounts "admin" and
 * "employee" (password TRIAL_PASSWORD, as the app's LoginHelper sends it) in a demo enterprise.
 */
public class AccountsArea implements StandInServer.Area {

	private static final String SYSTIME = "user/app/getSystime.do";
	private static final String CHECK_MOBILE = "user/app/checkMobileNum.do";
	private static final String SEND_CODE = "user/app/sendSMSVerCode.do";
	private static final String REGIST = "user/app/regist.do";
	private static final String FORGET = "user/app/forgetPassword.do";
	private static final String AUTH_IMAGE = "servlet/getAuthImage";
	private static final String LOGIN = "user/app/login.do";
	private static final String NEED_INFO = "user/app/needAddUserMes.do";
	private static final String UPDATE_INFO = "user/app/updateUserMes.do";
	private static final String LOGIN_MESS = "user/app/getLoginMess.do";
	private static final String BIND_MAC = "user/app/bindUserMac.do";

	/** the trial accounts' password (activity.guide.LoginHelper.TRIAL_PASSWORD) */
	public static final String TRIAL_PASSWORD = "123456";
	public static final String DEMO_ORGAN = "体验企业";

	/** the area of the last start, where a run reads the codes sent out of band */
	private static AccountsArea current;

	private final Random random = new Random();
	/** mobile -> the SMS code last sent */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** mobile -> the captcha last drawn */
	private final Map<String, String> captchas = new HashMap<String, String>();
	/** userId -> {regid, token} of the last login */
	private final Map<String, String[]> devices = new HashMap<String, String[]>();

	@Override
	public void register(StandInServer server) {
		current = this;
		// the client fetches the time here when its timestamp is stale, so no check of it;
		// the captcha is fetched without the common parameters
		server.open(this, SYSTIME, AUTH_IMAGE);
		server.on(this, CHECK_MOBILE, SEND_CODE, REGIST, FORGET, LOGIN, NEED_INFO, UPDATE_INFO, LOGIN_MESS, BIND_MAC);
		Store store = server.store;
		Store.Organ demo = store.addOrgan(DEMO_ORGAN);
		trialUser(store, demo, "admin", "体验管理员", 1, Store.ROLE_SUPER_ADMIN);
		trialUser(store, demo, "employee", "体验员工", 0, Store.ROLE_EMPLOYEE);
	}

	private static void trialUser(Store store, Store.Organ demo, String account, String nickname, int gender, String role) {
		Store.User user = store.addUser(account, md5(TRIAL_PASSWORD));
		user.nickname = nickname;
		user.gender = gender;
		store.addMember(demo.organizationId, account, role);
	}

	/** the SMS code last sent to mobile, null when none (as the user reads it on the phone) */
	public static String smsCode(String mobile) {
		synchronized (current) {
			return current.smsCodes.get(mobile);
		}
	}

	/** the code the last captcha image for mobile shows, null when none */
	public static String captcha(String mobile) {
		synchronized (current) {
			return current.captchas.get(mobile);
		}
	}

	@Override
	public synchronized Object answer(Call call) throws Exception {
		Store store = call.server.store;
		if (SYSTIME.equals(call.path)) {
			return Call.status(StandInServer.OK).put("timestamp", call.server.now());
		} else if (CHECK_MOBILE.equals(call.path)) {
			return Call.status(store.userByMobile(call.need("userMobile")) != null ? 2 : -2);
		} else if (SEND_CODE.equals(call.path)) {
			String mobile = call.need("userMobile");
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(mobile, code);
			System.out.println("stand-in: SMS to " + mobile + ": verification code " + code);
			return Call.status(StandInServer.OK);
		} else if (REGIST.equals(call.path) || FORGET.equals(call.path)) {
			String mobile = call.need("userMobile");
			String password = call.need("userPassword");
			Store.User user = store.userByMobile(mobile);
			boolean regist = REGIST.equals(call.path);
			if (regist && user != null) {
				return Call.status(2);
			} else if (!regist && user == null) {
				return Call.status(-2);
			} else if (!call.need("smsCode").equals(smsCodes.get(mobile))) {
				return Call.status(-4);
			}
			smsCodes.remove(mobile);
			if (regist) {
				store.addUser(mobile, password);
			} else {
				user.password = password;
			}
			return Call.status(StandInServer.OK);
		} else if (AUTH_IMAGE.equals(call.path)) {
			String mobile = call.need("userMobile");
			String code = String.valueOf(1000 + random.nextInt(9000));
			captchas.put(mobile, code);
			return captchaImage(code);
		} else if (LOGIN.equals(call.path)) {
			String mobile = call.need("userAccount");
			Store.User user = store.userByMobile(mobile);
			if (user == null) {
				return Call.status(-2);
			}
			// once a captcha has been drawn for the account, the login must carry it
			String captcha = captchas.get(mobile);
			if (captcha != null && !captcha.equals(call.param("imageCode"))) {
				return Call.status(-4);
			}
			if (!user.password.equalsIgnoreCase(call.need("userPassword"))) {
				return Call.status(-3);
			}
			captchas.remove(mobile);
			devices.put(user.userId, new String[] { call.param("regid"), call.param("token") });
			return Call.status(StandInServer.OK).put("userId", user.userId);
		} else if (NEED_INFO.equals(call.path)) {
			Store.User user = call.caller();
			return Call.status(user.nickname == null || user.nickname.length() == 0 || user.gender == null ? 2 : -2);
		} else if (UPDATE_INFO.equals(call.path)) {
			Store.User user = call.caller();
			user.nickname = call.need("userNickname");
			user.gender = call.intParam("userGender", 1);
			return Call.status(StandInServer.OK);
		} else if (LOGIN_MESS.equals(call.path)) {
			return Call.status(StandInServer.OK).put("data", loginMess(store, call.caller()));
		} else if (BIND_MAC.equals(call.path)) {
			return bindMac(store, call.caller(), call.param("userMac"));
		}
		throw new IllegalStateException(call.path);
	}

	/** the user and the organisations the user has joined, with the role, name and schedule in each */
	private static JSONObject loginMess(Store store, Store.User user) throws Exception {
		JSONObject data = new JSONObject();
		data.put("isAutoAttendance", user.autoAttendance ? 1 : 0);
		data.put("userMobile", user.mobile);
		if (user.gender != null) {
			data.put("userGender", user.gender.intValue());
		}
		if (user.nickname != null) {
			data.put("userNickname", user.nickname);
		}
		JSONArray organs = new JSONArray();
		for (Store.Member member : store.membershipsOf(user)) {
			Store.Organ organ = store.organs.get(member.organizationId);
			JSONObject jo = new JSONObject();
			jo.put("organizationId", organ.organizationId);
			jo.put("organizationName", organ.organizationName);
			jo.put("userRole", member.userRole);
			jo.put("userName", member.userName == null ? user.nickname : member.userName);
			jo.put("isNeedAttendance", 1);
			Store.Schedule schedule = store.scheduleOf(member);
			if (schedule != null) {
				jo.put("workingSys", workingSys(schedule));
			}
			organs.put(jo);
		}
		return data.put("organs", organs);
	}

	/** a schedule as WorkStyleInfoModel reads it (the schedules area's shape: times with ids, types and work days) */
	public static JSONObject workingSys(Store.Schedule schedule) throws Exception {
		return SchedulesArea.json(schedule);
	}

	/**
	 * binds the phone's MAC: -3 not a MAC, -2 bound to another user, -4 the user has another one
	 * (changing it is the admin's); without userMac the state: 1 bound, -4 not
	 */
	private static JSONObject bindMac(Store store, Store.User user, String mac) {
		if (mac == null) {
			return Call.status(user.mac != null ? StandInServer.OK : -4);
		}
		mac = mac.replace(":", "").toLowerCase();
		if (!mac.matches("[0-9a-f]{12}") || mac.equals("000000000000")) {
			return Call.status(-3);
		}
		for (Store.User other : store.users.values()) {
			if (other != user && mac.equals(other.mac)) {
				return Call.status(-2);
			}
		}
		if (user.mac != null && !user.mac.equals(mac)) {
			return Call.status(-4);
		}
		user.mac = mac;
		return Call.status(StandInServer.OK);
	}

	/** a PNG of the code's digits, drawn from a 3x5 pixel font */
	private static byte[] captchaImage(String code) throws Exception {
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		int scale = 6;
		BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xEEF2F7);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = font[code.charAt(i) - '0'];
			for (int p = 0; p < 15; p++) {
				if (glyph.charAt(p) == '1') {
					int left = (1 + i * 4 + p % 3) * scale;
					int top = (1 + p / 3) * scale;
					for (int x = left; x < left + scale; x++) {
						for (int y = top; y < top + scale; y++) {
							image.setRGB(x, y, 0x1F4E8C);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** MD5 as lower-case hex, as the app sends passwords */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
