package com.cyverex.gameapi;

import android.app.Activity;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of each platform's service: GameAPI hands the game's actions to it. A platform
 * overrides what its SDK does and calls super for the base's part.
 */
public abstract class PlatformService {
    protected Activity parent;
    protected Activity currentAct;
    protected ActionListener initListener;
    protected ActionListener loginListener;
    protected ActionListener purchaseListener;

    public void setup(Activity activity, ActionListener listener) {
        parent = activity;
        initListener = listener;
        currentAct = getCurrentActivity();
    }

    /** The activity that the game runs in, as GameAPI.setup was given it. */
    public Activity getCurrentActivity() {
        return GameAPI.activity;
    }

    /** Put before the platform's user ids so that the game's server tells the platforms apart. */
    public abstract String getPlatformPrefix();

    public double getTotalPrice(StoreItem item) {
        return item.getTotalPrice();
    }

    /** The result reaches the game later, as action 13 through loginListener. */
    public String login(JSONObject data, ActionListener listener) {
        loginListener = listener;
        return "";
    }

    public String logout(JSONObject data, ActionListener listener) {
        return "";
    }

    public abstract String gameLoginCallback(JSONObject data);

    public abstract String purchase(StoreItem item, ActionListener listener);

    public abstract String getRayUserLvUp(JSONObject data);

    public abstract String forceUpdateApp(JSONObject data, ActionListener listener);

    public abstract String onServerLoginReturn(JSONObject data);

    public abstract String onExit(JSONObject data, ActionListener listener);

    public abstract void destroy();

    public String onGameResume() {
        return "";
    }

    public String onGamePause() {
        return "";
    }

    public String onGameStop() {
        return "";
    }

    /** The login data that the game hands to its server. */
    protected JSONObject formatDataLoginData(String token, String uid, String nickname, String avatar,
            String tokenEncoding, String loginType, int isSendToServer, String prefix, String sex,
            String email, String extra) {
        return json("token", token, "uid", uid, "nickname", nickname, "avatar", avatar,
                "tokenEncoding", tokenEncoding, "loginType", loginType, "isSendToServer", isSendToServer,
                "prefix", prefix, "sex", sex, "email", email, "extra", extra);
    }

    /** The answer that the game gets: a status (0 success) and its data, left out when null. */
    protected JSONObject formatCppData(int status, JSONObject data) {
        return json("status", status, "data", data);
    }

    /** The order's extra info, handed back to the game's server with the payment. */
    protected String formatDataCustomInfo(StoreItem item) {
        return json("gameID", item.getGameID(), "prefix", getPlatformPrefix()).toString();
    }

    /** A JSON object of the given name and value pairs. */
    static JSONObject json(Object... pairs) {
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                out.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return out;
    }
}
