/*
 * Runs the base application setup first, then passes this application to
 * BDGameSDK.initApplication.
 */
package com.cyverex.android.tank.application;

import com.cyverex.gameapi.Application;

import com.baidu.gamesdk.BDGameSDK;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
