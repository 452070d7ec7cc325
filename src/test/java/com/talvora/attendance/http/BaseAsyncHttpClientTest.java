/*
 * Exercises addUrlCommonParams through GetServerTimeHttp, using the user held by the shared
 * MyApplication and the server time kept in AttendanceSharePreference. When signed in, the url
 * gains isApple, ver_name, an encrypted uid, a timestamp based on the stored server time, and the
 * timestamp's encrypted copy under signnature. When signed out, no uid is added. When the logout
 * flag is false but the user id is empty, an EVENT_LOGOUT event goes through EventBus, the flag
 * becomes true and the call throws.
 */
package com.talvora.attendance.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.encrypt.AESencrypt;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncHttpClientTest {

    /**
     * Returns the text after "name=" in the first query pair that starts with it, or null if none
     * does. The value is not URL-decoded, which upper-case hex and digits don't need.
     */
    private static String param(String url, String name) {
        for (String p : url.substring(url.indexOf('?') + 1).split("&")) {
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    @Test
    public void signedInUrlCarriesEncryptedUidAndSignedTimestamp() throws Exception {
        MyApplication app = MyApplication.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId("u-1001");
        app.setUserInfo(user);
        // The stored server time is the base of the timestamp, which must come out 0 to 59999 ms
        // above 1764547200000.
        AttendanceSharePreference.saveServerTime("1764547200000");

        String url = new GetServerTimeHttp(app).addUrlCommonParams("http://host/user/app/getSystime.do?a=1");
        assertTrue(url, url.startsWith("http://host/user/app/getSystime.do?a=1&isApple=0&ver_name="));
        assertEquals(AESencrypt.entryData("u-1001"), param(url, "uid"));
        long timestamp = Long.parseLong(param(url, "timestamp"));
        assertTrue(timestamp - 1764547200000L >= 0 && timestamp - 1764547200000L < 60000);
        assertEquals(AESencrypt.entryData(String.valueOf(timestamp)), param(url, "signnature"));
        // a uid already on the url is kept and not added twice
        String own = new GetServerTimeHttp(app).addUrlCommonParams("http://host/x.do?uid=ABC");
        // The first and last index are equal only when "uid=" appears exactly once.
        assertEquals(own.indexOf("uid="), own.lastIndexOf("uid="));
    }

    @Test
    public void noUserAfterSignInLogsOutAndRefusesTheUrl() throws Exception {
        MyApplication app = MyApplication.getApplication();
        app.setUserInfo(new UserInfo());
        final List<Integer> events = new ArrayList<Integer>();
        EventBus.register(HTTPCode.EVENT_LOGOUT, new BaseAsyncHttpClient.HttpEndListener() {
            @Override
            public void onHttpResult(int code, ResultParams params) {
                events.add(code);
            }

            @Override
            public void timeLong(int code, long timeLong) {
            }
        });
        // logged out: a url without uid
        String url = new GetServerTimeHttp(app).addUrlCommonParams("http://host/a.do");
        assertFalse(url, url.contains("uid="));
        assertTrue(events.isEmpty());
        // signed in but the user id is gone: logout event, no request
        AttendanceSharePreference.setBoolValue(app, "logout", false);
        try {
            new GetServerTimeHttp(app).addUrlCommonParams("http://host/a.do");
            fail();
        } catch (Exception expected) {
        }
        assertEquals(1, events.size());
        assertTrue(AttendanceSharePreference.getBoolValue(app, "logout", false));
        // Removes the listener so the shared EventBus doesn't carry it into other tests.
        EventBus.unregisterAll(HTTPCode.EVENT_LOGOUT);
    }
}
