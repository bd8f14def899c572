package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu game SDK (sign-in, pay, float window, ads), which no registry serves. It
 * reaches no server: each call is printed in one line and kept in calls; login signs one account
 * in, with a uid and an access token made up for that sign-in; pay always answers unpaid. The
 * listeners that the game sets are kept, so that a test can play the player's account switch in
 * the float window or an expired session.
 */
public class BDGameSDK {
    public static final int PAY_UNPAID = -31;
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static IResponse<Void> sessionInvalidListener;
    public static IResponse<Void> changeAccountListener;
    private static int signIns;
    private static String loginUid;
    private static String loginAccessToken;

    static void log(String call) {
        System.out.println("Baidu SDK: " + call);
        calls.add(call);
    }

    public static void initApplication(Application application) {
        log("initApplication " + application.getClass().getName());
    }

    public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
        log("oldDKSdkSetting " + dkAppId + " " + dkAppKey);
    }

    /** Answers 0 when the setting carries an app id and a key, else -10. */
    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        int code = setting.appID > 0 && setting.appKey != null && !setting.appKey.isEmpty() ? 0 : -10;
        log("init " + setting.appID + " " + setting.appKey + " " + setting.domain + " " + setting.orientation
                + " -> " + code);
        response.onResponse(code, code == 0 ? "init success" : "app id or key missing", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
        log("getAnnouncementInfo");
    }

    public static void login(Activity activity, IResponse<Void> response) {
        signIns++;
        loginUid = String.valueOf(100000 + signIns);
        loginAccessToken = UUID.randomUUID().toString();
        log("login uid=" + loginUid + " -> 0");
        response.onResponse(0, "login success", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void logout() {
        log("logout uid=" + loginUid);
        loginUid = null;
        loginAccessToken = null;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        log("setSessionInvalidListener");
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        log("setSuspendWindowChangeAccountListener");
        changeAccountListener = listener;
    }

    public static void showFloatView(Activity activity) {
        log("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        log("closeFloatView");
    }

    /** The stand-in's accounts have no real-name check: 0 (not verified) for a signed-in one. */
    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        int code = loginUid == null ? -1 : 0;
        log("queryLoginUserAuthenticateState uid=" + loginUid + " -> " + code);
        response.onResponse(code, code == 0 ? "query success" : "not logged in", code == 0 ? 0 : null);
    }

    public static void pay(Activity activity, PayOrderInfo order, String payUrl, IResponse<PayOrderInfo> response) {
        log("pay " + order + " url=" + payUrl + " -> " + PAY_UNPAID);
        response.onResponse(PAY_UNPAID, "unpaid", order);
    }

    /** Calls the listener as the player's confirmation would. */
    public static void gameExit(Activity activity, OnGameExitListener listener) {
        log("gameExit");
        listener.onGameExit();
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }
}
