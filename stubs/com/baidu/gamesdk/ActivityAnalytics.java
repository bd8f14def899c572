package com.baidu.gamesdk;

import android.app.Activity;

/** Stand-in for the Baidu game SDK's analytics: sends nothing, logs each call (see BDGameSDK). */
public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
        BDGameSDK.log("ActivityAnalytics created");
    }

    public void onResume() {
        BDGameSDK.log("ActivityAnalytics.onResume");
    }

    public void onPause() {
        BDGameSDK.log("ActivityAnalytics.onPause");
    }
}
