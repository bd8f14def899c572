package com.cyverex.android.tank;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.gameapi.GameAPI;
import com.vk.sdk.VKSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Starts MyApplication and Tank from the manifest, as the app starts, and plays the Lua game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class TankHarness {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected ActivityController<Tank> tank;

    @Before
    public void startTank() {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                printed.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        System.setProperty("vk.account", "examples/vk-account.json");
        VKHelper.getInstance().setCurrtId("");
        tank = Robolectric.buildActivity(Tank.class).setup();
    }

    @After
    public void clearLogs() {
        System.setOut(stdout);
        BDGameSDK.calls.clear();
        VKSdk.calls.clear();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    protected String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The manifest's meta-data as the package manager hands it out, to change before a start. */
    protected static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    protected static String ask(int action, String json) throws Exception {
        return GameAPI.callAPI(action, json);
    }

    /** Waits for VK's sign-in screen and gives it back resultCode, as the player who signs in or not. */
    protected void signInAtVK(int resultCode) throws Exception {
        await(VKSdk.calls, "login screen ", 1);
        ShadowActivity activity = shadowOf(tank.get());
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, null);
    }

    /** The lines of log that start with prefix, waiting up to two seconds for count of them. */
    protected static List<String> await(List<String> log, String prefix, int count) throws Exception {
        List<String> found = new ArrayList<>();
        for (int waited = 0; waited <= 2000; waited += 20) {
            found.clear();
            for (String line : log) {
                if (line.startsWith(prefix)) found.add(line);
            }
            if (found.size() >= count) break;
            PlayActions.pump(20);
        }
        return found;
    }

    /** The answers to action that the game got through the engine, waiting for count of them. */
    protected static List<JSONObject> answers(int action, int count) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        for (String call : await(Cocos2dxLuaJavaBridge.calls, GameAPI.LUA_FUNCTION + " {\"action\":" + action, count)) {
            answers.add(new JSONObject(call.substring(call.indexOf(' ') + 1)));
        }
        return answers;
    }

    /** The data of the first answer to action that the game got. */
    protected static Object answer(int action) throws Exception {
        List<JSONObject> answers = answers(action, 1);
        assertFalse("the game got no answer " + action, answers.isEmpty());
        return answers.get(0).get("data");
    }
}
