/*
 * Sets up Tencent Bugly crash reporting when the app process starts, using an app id read from the
 * application's manifest meta-data; if no usable id is found, the app runs without it.
 */
package com.cyverex.gameapi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all
            String bugly_app_id = appInfo.metaData != null ? appInfo.metaData.getString("RAY_TENCENT_BUGLY_APPID") : null;
            // A null or empty id skips initialization silently.
            if(!"".equals(bugly_app_id) && bugly_app_id != null) {
                Log.d("ray_tencent_bugly", "bugly appid:" + bugly_app_id);
                CrashReport.initCrashReport(getApplicationContext(), bugly_app_id, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package lookup itself fails; a missing meta-data key takes the
            // silent skip above instead.
            Log.i("ray_tencent_bugly", "no bugly appid");
        }
    }
}
