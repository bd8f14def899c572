/*
 * Each override calls super first, then the delegate when one is set, then the platform service
 * for the four calls that have one. GameAPI.setup must have run before onResume, because
 * getPlatformService hands back only the service that setup stored, and the service calls here do
 * not check it for null. rActivityDelegate can be set or replaced at any time, and only the calls
 * made after that reach it.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: passes each lifecycle call on to rActivityDelegate when one is set, and
 * resume, pause, stop and destroy to GameAPI's platform service. handler runs work on the UI
 * thread; a delegate may replace it.
 */
public class RCocos2dxActivity extends Cocos2dxActivity {
    /**
     * Null means no delegate, and each forwarding call checks for that first.
     */
    public RActivityDelegate rActivityDelegate;
    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread, whichever
     * thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate sees onCreate only if the field was set before this line runs.
        if (rActivityDelegate != null) rActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (rActivityDelegate != null) rActivityDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rActivityDelegate != null) rActivityDelegate.onResume();
        GameAPI.getPlatformService().onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // RActivityDelegate has no onPause, so only the service learns of the pause.
        GameAPI.getPlatformService().onGamePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rActivityDelegate != null) rActivityDelegate.onStop();
        GameAPI.getPlatformService().onGameStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rActivityDelegate != null) rActivityDelegate.onDestroy();
        // The service is destroyed after the delegate, as the last step of the activity's life.
        GameAPI.getPlatformService().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rActivityDelegate != null) rActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rActivityDelegate != null) rActivityDelegate.onSaveInstanceState(outState);
    }
}
