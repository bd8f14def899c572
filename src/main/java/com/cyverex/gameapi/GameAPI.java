package com.cyverex.gameapi;

import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Joins the Lua game to the platform. The game calls callAPI through Cocos2d-x's Lua-Java bridge
 * with an action number and its JSON text; each answer goes back on the GL thread to the Lua
 * global function onGameAPIResponse as {"action":N,"data":...}. The README lists the actions.
 */
public class GameAPI {
    public static final String LUA_FUNCTION = "onGameAPIResponse";

    /** When set, the platform takes prices a hundred times the game's (see getTotalPrice). */
    public static boolean tuType = false;

    static RCocos2dxActivity activity;
    private static PlatformService service;
    private static ActionListener listener;

    public static void setup(RCocos2dxActivity activity, PlatformService service, ActionListener listener) {
        GameAPI.activity = activity;
        GameAPI.service = service;
        GameAPI.listener = listener;
        service.setup(activity, listener);
    }

    public static void initCustomFunctions(Bundle savedInstanceState, RCocos2dxActivity activity) {
        VKHelper.getInstance().init(savedInstanceState, activity);
    }

    public static PlatformService getPlatformService() {
        return service;
    }

    /** The game's one entry: routes the action to the service or to VK and returns its result. */
    public static String callAPI(int action, String json) throws JSONException {
        JSONObject data = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        VKHelper vk = VKHelper.getInstance();
        switch (action) {
            case 13: return service.login(data, listener);
            case 14: return service.logout(data, listener);
            case 15: return service.purchase(new StoreItem(data), listener);
            case 16: return service.gameLoginCallback(data);
            case 17: return service.onServerLoginReturn(data);
            case 18: return service.getRayUserLvUp(data);
            case 19: return service.forceUpdateApp(data, listener);
            case 20: return service.onExit(data, listener);
            case 21: vk.loginUser(); break;
            case 22: vk.setCurrtId(data.optString("id")); break;
            case 23:
                vk.postFeed(data.optString("name"), data.optString("caption"), data.optString("description"),
                        data.optString("link"), data.optString("picture"), data.optInt("callbackHandler"));
                break;
            case 26: vk.getFriend(data); break;
            case 29: vk.getMyInfo(data); break;
            default: break;
        }
        return "";
    }

    /** Hands an answer to the game: data is JSON text, or null for none. */
    public static void outputResponse(int action, String data) {
        Object value = data;
        try {
            value = data == null ? null : new JSONTokener(data).nextValue();
        } catch (JSONException e) {
            // not JSON: the game gets the text as it is
        }
        final String answer = PlatformService.json("action", action, "data", value).toString();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_FUNCTION, answer);
            }
        });
    }

    /** Tells the listener too. */
    public static void outputResponse(int action, JSONObject data, ActionListener listener) {
        listener.callback(action, data);
        outputResponse(action, data == null ? null : data.toString());
    }

    public static void apiResponse(int action, String data) {
        outputResponse(action, data);
    }
}
