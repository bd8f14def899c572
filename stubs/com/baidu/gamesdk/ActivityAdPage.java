package com.baidu.gamesdk;

import android.app.Activity;

/** Stand-in for the Baidu game SDK's ad page: shows no ad, logs each call (see BDGameSDK). */
public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
        BDGameSDK.log("ActivityAdPage created");
    }

    public void onResume() {
        BDGameSDK.log("ActivityAdPage.onResume");
    }

    public void onPause() {
        BDGameSDK.log("ActivityAdPage.onPause");
    }

    public void onStop() {
        BDGameSDK.log("ActivityAdPage.onStop");
    }

    public void onDestroy() {
        BDGameSDK.log("ActivityAdPage.onDestroy");
    }
}
