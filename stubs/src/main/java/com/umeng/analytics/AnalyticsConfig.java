// Stand-in for com.umeng.analytics.AnalyticsConfig (Umeng analytics SDK): nothing is sent, so
// there is nothing to encrypt.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean encrypt) {
    }
}
