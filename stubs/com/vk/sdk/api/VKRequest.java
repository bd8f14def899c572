/*
 * Answers users.get, friends.get and wall.post from the account signed in at execute time, later
 * on the main thread; no account, another method or a friend without an id reaches onError. Each
 * wall.post's post_id counts all posts kept so far.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a VK request, answered as VK's servers would from the signed-in account (see
 * com.vk.sdk.VKSdk); as with VK, the answer reaches the listener later, on the main thread.
 */
public class VKRequest {
    private static final List<VKParameters> wallPosts = new CopyOnWriteArrayList<>();
    private final String method;
    private final VKParameters parameters;

    VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public abstract static class VKRequestListener {
        public abstract void onComplete(VKResponse response);

        public abstract void onError(VKError error);
    }

    public void executeWithListener(VKRequestListener listener) {
        VKSdk.log(method + " " + parameters);
        JSONObject me = VKSdk.account();
        new Handler(Looper.getMainLooper()).post(() -> respond(me, listener));
    }

    private void respond(JSONObject me, VKRequestListener listener) {
        try {
            if (me == null) {
                listener.onError(new VKError("User authorization failed: no account signed in"));
                return;
            }
            VKResponse response = new VKResponse();
            response.json = new JSONObject().put("response", answer(me));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new VKError(method + ": " + e.getMessage()));
        }
    }

    private Object answer(JSONObject me) throws JSONException {
        switch (method) {
            case "users.get":
                return new JSONArray().put(user(me));
            case "friends.get": {
                JSONArray friends = me.optJSONArray("friends");
                JSONArray items = new JSONArray();
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    items.put(user(friends.getJSONObject(i)));
                }
                return new JSONObject().put("count", items.length()).put("items", items);
            }
            case "wall.post":
                wallPosts.add(parameters);
                return new JSONObject().put("post_id", wallPosts.size());
            default:
                throw new JSONException("unknown method");
        }
    }

    private static JSONObject user(JSONObject account) throws JSONException {
        return new JSONObject().put("id", account.get("id")).put("first_name", account.optString("first_name"))
                .put("last_name", account.optString("last_name")).put("photo_50", account.optString("photo_50"));
    }
}
