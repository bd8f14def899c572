package com.vk.sdk;

import android.app.Activity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for VK's SDK and its servers, which can't be had here. login signs in the account held
 * in the JSON file that the system property vk.account names: {"id":..., "first_name":...,
 * "last_name":..., "photo_50":..., "friends":[{"id":..., "first_name":..., "last_name":...,
 * "photo_50":...}, ...]}; each request is answered from it (see com.vk.sdk.api.VKRequest). With no
 * account named, login fails and requests reach onError. Each call is printed in one line and kept
 * in calls.
 */
public class VKSdk {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static JSONObject account;

    public static void log(String call) {
        System.out.println("VK: " + call);
        calls.add(call);
    }

    public static void login(Activity activity, String... scope) {
        String path = System.getProperty("vk.account");
        try {
            account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            VKAccessToken accessToken = new VKAccessToken(account.getString("id"), UUID.randomUUID().toString());
            log("login " + accessToken.userId + " " + Arrays.toString(scope));
        } catch (Exception e) {
            account = null;
            log("login failed: no account in vk.account=" + path + " (" + e + ")");
        }
    }

    /** The signed-in account, or null. */
    public static JSONObject account() {
        return account;
    }
}
