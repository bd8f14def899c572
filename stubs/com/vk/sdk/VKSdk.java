package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for VK's SDK and its servers, which can't be had here. login starts VK's sign-in screen
 * (LOGIN_ACTION) for a result; when that result comes back through the activity's
 * onActivityResult, RESULT_OK signs in the account held in the JSON file that the system property
 * vk.account names: {"id":..., "first_name":..., "last_name":..., "photo_50":..., "friends":[{"id":...,
 * "first_name":..., "last_name":..., "photo_50":...}, ...]}; each request is answered from it (see
 * com.vk.sdk.api.VKRequest). With no account named, or any other result, login fails and requests
 * reach onError. Each call is printed in one line and kept in calls.
 */
public class VKSdk {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final String LOGIN_ACTION = "com.vk.sdk.LOGIN";
    private static final int LOGIN_REQUEST = 0x5c0;
    private static JSONObject account;
    private static String[] scope;

    public static void log(String call) {
        System.out.println("VK: " + call);
        calls.add(call);
    }

    public static void login(Activity activity, String... scope) {
        VKSdk.scope = scope;
        log("login screen " + Arrays.toString(scope));
        activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST);
    }

    /** Ends the sign-in that login started; false for another request's result. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST) {
            return false;
        }
        String path = System.getProperty("vk.account");
        VKAccessToken accessToken;
        try {
            if (resultCode != Activity.RESULT_OK) {
                throw new IllegalStateException("sign-in screen gave result " + resultCode);
            }
            account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            accessToken = new VKAccessToken(account.getString("id"), UUID.randomUUID().toString());
        } catch (Exception e) {
            account = null;
            log("login failed (vk.account=" + path + "): " + e);
            callback.onError(new VKError("login failed: " + e));
            return true;
        }
        log("login " + accessToken.userId + " " + Arrays.toString(scope));
        callback.onResult(accessToken);
        return true;
    }

    /** The signed-in account, or null. */
    public static JSONObject account() {
        return account;
    }
}
