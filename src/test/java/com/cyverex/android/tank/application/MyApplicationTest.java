/*
 * Checks MyApplication's start. Bugly crash reporting takes its app id from the manifest meta-data
 * and logs it under ray_tencent_bugly, and the Baidu SDK's initApplication is the first SDK call.
 */
package com.cyverex.android.tank.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.cyverex.android.tank.TankHarness;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MyApplicationTest extends TankHarness {
    /**
     * The first SDK line expected on each start, naming the application class.
     */
    private static final String BAIDU_INIT = "initApplication " + MyApplication.class.getName();

    @Test
    public void startTurnsOnCrashReportingWithTheManifestIdAndStartsTheBaiduSdk() {
        assertEquals("placeholder-bugly-id", CrashReport.getAppID());
        assertEquals("bugly appid:placeholder-bugly-id", ShadowLog.getLogsForTag("ray_tencent_bugly").get(0).msg);
        assertEquals(BAIDU_INIT, BDGameSDK.calls.get(0));
    }

    @Test
    public void emptyOrAbsentBuglyIdSkipsCrashReportingWithoutError() {
        // First an empty id and then no id at all, each followed by a rerun of the same
        // application's onCreate.
        metaData().putString("RAY_TENCENT_BUGLY_APPID", "");
        restartApplication();
        metaData().remove("RAY_TENCENT_BUGLY_APPID");
        restartApplication();
    }

    private void restartApplication() {
        // Clearing lets the checks see only this restart.
        ShadowLog.clear();
        BDGameSDK.calls.clear();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(ShadowLog.getLogsForTag("ray_tencent_bugly").isEmpty());
        assertEquals(BAIDU_INIT, BDGameSDK.calls.get(0));
    }
}
