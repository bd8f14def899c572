/*
 * Keeps the app's current login session in one process-wide instance and routes account storage
 * calls to a BDPlatformPassportStore. The in-memory LoginUser is the shared state: login, logout
 * and invalidation methods change it under the instance lock, and some of those changes send
 * broadcasts that only the app's own package receives. A weakly held invalid-state listener, a
 * message listener and a change-account callback let callers hear about session events.
 * getUIDPreferType should run before init if its value is meant to reach the store, because init
 * passes whatever uidPreferType currently holds.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.MessageListener;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.x;
import com.baidu.platformsdk.action.c;
import com.baidu.platformsdk.action.e;
import com.baidu.platformsdk.action.h;
import com.baidu.platformsdk.c.a;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.k;
import com.baidu.platformsdk.protocol.p;
import com.baidu.platformsdk.protocol.q;
import com.baidu.platformsdk.utils.BDNoProguard;
import com.baidu.platformsdk.utils.o;

import java.lang.ref.WeakReference;
import java.util.List;

public class BDPlatformPassportContext implements BDNoProguard {

    public static final String ACTION_LOGIN_BDUSS = "com.baidu.platformsdk.intent.share";
    public static final String ACTION_LOGIN_BDUSS_KEY = "com.baidu.platformsdk.intent.share.key";

    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialization runs that only once.
     */
    private static class BDPlatformPassportContextHolder {
        static BDPlatformPassportContext instance = new BDPlatformPassportContext();
    }

    private LoginUser loginUser;

    private BDPlatformPassportStore passportStore;

    private WeakReference<LoginStateInvalidListener> refLoginStateInvalidListener;
    /**
     * Starts as e.e_2 and is replaced only by getUIDPreferType; init reads it when it sets up the
     * store.
     */
    private int uidPreferType = e.e_2;

    private MessageListener mMessageListener;
    private ICallback<Void> changeAccountCallback;

    public ICallback<Void> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public void setChangeAccountCallback(ICallback<Void> changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    /**
     * Does nothing when no callback is set, so callers need not check first.
     */
    public synchronized void onCallbackChangeAccount(int resultCode, String resultDesc,
            Void data) {
        Log.i("Changer","changeAccountCallback====="+(changeAccountCallback==null));
        if (changeAccountCallback == null) {
            return;
        }
        changeAccountCallback.onCallback(resultCode, resultDesc, data);
    }


    /**
     * Does nothing unless a user is logged in and a listener is still reachable. It only notifies
     * and leaves the session in place, unlike notifyLoginAgain.
     */
    public synchronized void notifyLoginStateInvalid(Context context, String url) {

        Log.i("GameService","notifyLoginStateInvalid  loginUser : " + (loginUser == null));

        if (loginUser == null)
            return;

        Log.i("GameService","LoginStateInvalid InvalidListener  : " + (refLoginStateInvalidListener == null));

        if (refLoginStateInvalidListener == null) {
            return;
        }
        // The listener is held weakly, so it may already be collected even though the reference
        // object exists.
        LoginStateInvalidListener mLoginStateInvalidListener = refLoginStateInvalidListener.get();
        Log.i("GameService","LoginStateInvalid listener  : " + (mLoginStateInvalidListener == null));
        if (mLoginStateInvalidListener != null) {
            mLoginStateInvalidListener.onLoginStateInvalid(context, url);
        }
    }

    /**
     * Notifies the listener only when a user is logged in, but the teardown below always runs.
     * When no user is present, logoutUser has nothing to clear and sends no broadcast.
     */
    public synchronized void notifyLoginAgain(Context context, String url){

        Log.i("GameService","notifyLoginStateInvalid  loginUser : " + (loginUser == null));

        if (loginUser != null) {
            Log.i("GameService","LoginStateInvalid InvalidListener  : " + (refLoginStateInvalidListener == null));

            LoginStateInvalidListener mLoginStateInvalidListener = refLoginStateInvalidListener == null
                    ? null : refLoginStateInvalidListener.get();
            Log.i("GameService","LoginStateInvalid listener  : " + (mLoginStateInvalidListener == null));
            if (mLoginStateInvalidListener != null) {
                mLoginStateInvalidListener.onLoginStateInvalid(context, url);
            }
        }
        k.a(context);
        ProtocolContext.a().a((p) null);
        logoutUser(context);
    }

    public static BDPlatformPassportContext getInstance() {
        return BDPlatformPassportContextHolder.instance;
    }

    private BDPlatformPassportContext() {
        passportStore = new BDPlatformPassportStore();
    }

    /**
     * Any in-memory user is dropped without a logout broadcast, so each init starts with no
     * session.
     */
    public void init(Context context) {
        passportStore.init(context, uidPreferType);
        setLoginStateInvalid(context);
    }

    public int getUIDPreferType(Context context) {
        uidPreferType = e.b(context);
        return uidPreferType;
    }

    /**
     * Sends the logout broadcast only if a user was actually present, so repeated calls broadcast
     * once.
     */
    public synchronized void logoutUser(Context context) {
        setLoginUserInvalid(context);
    }

    private void setLoginUserInvalid(Context context) {
        if (loginUser != null) {
            loginUser = null;
            broadcastLogout(context);
        }
    }

    /**
     * newUser must not be null; it is dereferenced whenever a user is already logged in, and always
     * after the assignment below.
     */
    public synchronized void updateNewLoginUser(Context context, LoginUser newUser) {
        // The two flags are decided against the old user before it is replaced, because after the
        // assignment the old values are gone.
        boolean isGuest2FullMember = false;
        boolean isConvert2BaiduAccount = false;
        // same account logged in again: decide which kind of change to broadcast
        if (loginUser != null && loginUser.d().equals(newUser.d())) {
            // Example: old and new users share d(), the old one has l() true, old.a(newUser) is
            // true and newUser.m() is true. Only the guest-to-full-member broadcast goes out, not
            // the plain login one.
            if (loginUser.l() && loginUser.a(newUser) && newUser.m()) {
                isGuest2FullMember = true;
            } else if (loginUser.i().a() != 0 && newUser.i().a() == 0) {
                isConvert2BaiduAccount = true;
            }
        }

        loginUser = newUser;

        if (isGuest2FullMember) {
            broadcastGuest2FullMember(context);
        } else if (isConvert2BaiduAccount) {
            broadcastConvert2BaiduAccount(context);
        } else {
            broadcastLogin(context);
        }

        // All three conditions must hold. A user with an empty a() string, or with i().a() not
        // zero, never reaches broadcastBduss.
        if (loginUser.i().a() == 0 
                && loginUser.m()
                && !TextUtils.isEmpty(loginUser.a())) {
            broadcastBduss(context, loginUser.a());
        }
    }

    /**
     * The auto-login flag follows whether the store reported a successful save. userInfo must not
     * be null, because i() is called on it.
     */
    public void saveUserLoginRecord(Context context, LoginUser userInfo) {
        boolean isSaved = saveLoginUser(context, userInfo);
        setAutoLogin(context, isSaved);

        int mode = userInfo.i().a();
        o.a(context, mode);
    }

    public boolean saveLoginUser(Context context, LoginUser loginUser) {
        return passportStore.syncNewLoginUser(context, loginUser, q.a());
    }

    /**
     * Uses the same action as broadcastLogin; receivers tell the two apart by result_code, -1003
     * here and 0 for login.
     */
    private static void broadcastLogout(Context context) {
        Log.i("GameService","broadcastLogout :");
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", -1003);
        intent.putExtra("result_desc",
                context.getString(a.b(context, "bdp_passport_logut")));
        // Limiting the intent to the app's own package keeps other apps from receiving the session
        // broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void broadcastLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra("result_desc",
                context.getString(a.b(context, "bdp_passport_login")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void broadcastGuest2FullMember(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void broadcastConvert2BaiduAccount(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void broadcastBduss(Context context, String bduss) {
    }

    public synchronized boolean isLogined() {
        return loginUser != null;
    }

    public synchronized LoginUser getLoginUser() {
        return loginUser;
    }

    /**
     * Clears the user silently, without broadcastLogout, so receivers are not told about this
     * teardown.
     */
    public synchronized void destory(Context context) {
        k.a(context);
        ProtocolContext.a().a((p) null);

        if (loginUser != null) {
            loginUser = null;
        }
    }

    public synchronized String getAccessToken() {
        return loginUser == null ? null : loginUser.h();
    }

    public synchronized String getUeda() {
        return loginUser == null ? null : loginUser.k();
    }

    /**
     * Ignored when nobody is logged in, so a value set before login is lost.
     */
    public synchronized void setUeda(String ueda) {
        if (loginUser != null) {
            loginUser.h(ueda);
        }
    }

    public void setAutoLoginTokenInvalid(Context context, AutoLoginToken autoLoginToken,
            long rowid) {
        passportStore.syncAutoLoginTokenInvalid(context, autoLoginToken, rowid);
    }

    public void setBdussInvalid(Context context, AutoLoginToken autoLoginToken, long rowid) {
        passportStore.syncBdussInvalid(context, autoLoginToken, rowid);
    }

    /**
     * Auto-login is switched off even when nobody is logged in; the return value only says whether
     * a user was logged out.
     */
    public synchronized boolean logout(Context context) {
        setAutoLogin(context, false);

        if (loginUser == null) {
            return false;
        }
        // The token has to be read before setLoginUserInvalid below sets loginUser to null.
        logoutAccessToken(context, loginUser.h());
        setLoginUserInvalid(context);
        return true;
    }

    /**
     * Builds an h action around the x operator for this token and starts it through c. The method
     * returns without waiting for any result.
     */
    private static void logoutAccessToken(Context context, String accesstoken) {
        x zeusEasyLogoutOperator = x.a(context, accesstoken);
        h action = new h<Object>(context, zeusEasyLogoutOperator, null);
        new c(context, action).a();
    }

    public BDPlatformPassport getAutoLoginPassport(Context context) {
        return passportStore.loadAutoLoginPassport(context);
    }

    public BDPlatformPassport getGuestAutoLoginPassport(Context context) {
        return passportStore.loadGuestAutoLoginPassport(context);
    }

    public List<BDPlatformPassport> loadManualLoginPassport(Context context, int n) {
        return passportStore.loadManualLoginPassport(context, n);
    }

    public BDPlatformPassport getPassport(Context context, AutoLoginToken autoLoginToken) {
        return passportStore.getPassport(context, autoLoginToken);
    }

    public void deletePassport(Context context, AutoLoginToken autoLoginToken) {
        passportStore.deletePassport(context, autoLoginToken);
    }

    public void deletePassport(Context context, int type, String uid) {
        passportStore.deletePassport(context, type, uid);
    }

    public boolean existPassport(Context context, int type) {
        return passportStore.existPassport(context, type);
    }

    public static void setAutoLogin(Context context, boolean enabled) {
        o.a(context, enabled);
    }

    /**
     * Returns true only when a user was present. The user is cleared without any broadcast.
     */
    public synchronized boolean setLoginStateInvalid(Context context) {
        if (loginUser == null) {
            return false;
        }
        loginUser = null;
        return true;
    }

    /**
     * Passing null clears the listener. Otherwise only a weak reference is kept, so the caller
     * must keep its own strong reference or notifications may stop.
     */
    public synchronized void setLoginStateInvalidListener(LoginStateInvalidListener invalidlistener) {
        if (invalidlistener == null) {
            refLoginStateInvalidListener = null;
        } else {
            refLoginStateInvalidListener = new WeakReference<LoginStateInvalidListener>(
                    invalidlistener);
        }
    }
    
    /**
     * A null argument is ignored, so the current listener cannot be removed through this method.
     */
    public synchronized void setMessageListener(MessageListener msgListener) {
    	if(msgListener == null){
    		return;
    	}
    	
    	mMessageListener = msgListener;
    }
    
    /**
     * Drops the message when no listener has been set.
     */
    public synchronized void messageCallback(int which, String msg) {
    	
    	if(mMessageListener == null){
    		return;
    	}
    	
    	mMessageListener.onMessageCallback(which, msg);
    }
    
}
