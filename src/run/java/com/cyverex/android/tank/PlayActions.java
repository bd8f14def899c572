package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see the README): starts MyApplication and Tank from the manifest under
 * Robolectric, then plays the Lua game's part. It reads the file that the system property actions
 * names, one action a line ("13 {json}"; blank lines and # comments are passed over), hands each
 * to GameAPI's entry and prints what it returns; the engine stand-in prints each answer that the
 * game gets, and it prints each toast and started activity that the player sees; at VK's sign-in
 * screen the player signs in. At the end the activity pauses, stops and is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActions {

    @Test
    public void play() throws Exception {
        ActivityController<Tank> tank = Robolectric.buildActivity(Tank.class).setup();
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            System.out.println("> game asks " + line);
            String result = GameAPI.callAPI(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
            System.out.println("< callAPI returned \"" + result + "\"");
            pump(700);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  player sees toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started;
            while ((started = shadowOf(tank.get()).getNextStartedActivity()) != null) {
                System.out.println("  player sees activity started: " + started.getAction() + " " + started.getDataString());
                if (VKSdk.LOGIN_ACTION.equals(started.getAction())) {
                    System.out.println("  player signs in at VK");
                    shadowOf(tank.get()).receiveResult(started, Activity.RESULT_OK, null);
                    pump(700);
                }
            }
        }
        tank.pause().stop().destroy();
    }

    /** Lets about millis pass, in real time for timers and on the main looper's clock. */
    public static void pump(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
