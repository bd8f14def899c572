package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

public class AndroidbdduokuServiceTest extends TankHarness {

    @Test
    public void startInitsTheSdkWithTheManifestIds() {
        // The lines carry the manifest's ids as the stub logs them, with the stub's result code
        // after the arrow.
        assertTrue(BDGameSDK.calls.contains("oldDKSdkSetting 20000002 placeholder-dkapp-key"));
        assertTrue(BDGameSDK.calls.contains("init 10000001 placeholder-app-key RELEASE PORTRAIT -> 0"));
        assertTrue(BDGameSDK.calls.contains("getAnnouncementInfo"));
    }

    @Test
    public void emptyAppKeyFailsInitShowsToastAndLoginAnswersCancel() throws Exception {
        // The change reaches only activities built afterwards, so a second Tank is started to see
        // the empty key.
        metaData().putString("APP_KEY", "");
        Robolectric.buildActivity(Tank.class).setup();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());

        ask(13, "{}");
        // Status 1 is the cancel answer that a login gets after init has failed.
        assertEquals(1, ((JSONObject) answer(13)).getInt("status"));
        // Since no such line comes, await runs its full two seconds and returns an empty list,
        // which shows that login never reached the SDK.
        assertTrue(await(BDGameSDK.calls, "login", 1).isEmpty());
    }

    @Test
    public void gameLoginCallbackSetsListenersShowsFloatViewAndAsksRealNameState() throws Exception {
        ask(13, "{}");
        // Clearing here leaves only what the game login callback does, and the four calls are
        // compared in order.
        BDGameSDK.calls.clear();
        ask(16, "{\"pid\":\"p1\"}");
        assertEquals(Arrays.asList("setSuspendWindowChangeAccountListener", "setSessionInvalidListener",
                "showFloatView", "queryLoginUserAuthenticateState uid=" + BDGameSDK.getLoginUid() + " -> 0"),
                BDGameSDK.calls);
    }

    @Test
    public void accountSwitchOrExpiredSessionSends9013HalfASecondLater() throws Exception {
        ask(13, "{}");
        ask(16, "{\"pid\":\"p1\"}");
        // A failed switch, with code -1, must send no 9013.
        BDGameSDK.changeAccountListener.onResponse(-1, "switch failed", null);
        // The clock starts right before the successful switch, so the elapsed time of at least 450
        // ms shows that its 9013 comes about half a second later.
        long start = System.nanoTime();
        BDGameSDK.changeAccountListener.onResponse(0, "switched", null);
        assertEquals(1, answers(9013, 1).size());
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 450);

        BDGameSDK.sessionInvalidListener.onResponse(0, "session expired", null);
        // Waiting for three makes await run its full two seconds, so a size of 2 also shows that
        // no third answer comes.
        assertEquals(2, answers(9013, 3).size());
    }

    @Test
    public void logoutEndsTheSdkSignIn() throws Exception {
        ask(13, "{}");
        assertNotNull(BDGameSDK.getLoginUid());
        ask(14, "{}");
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void eachPurchaseSendsAnOrderInRoundedCentsWithTheGamesPid() throws Exception {
        ask(13, "{}");
        ask(16, "{\"pid\":\"p9\"}");
        // The test expects 6.5 × 1 to become 600 cents and 2.5 × 3 = 7.5 to become 800, so a half
        // rounds to the even whole unit before it is turned into cents.
        ask(15, "{\"gameID\":\"42\",\"name\":\"Gold\",\"price\":6.5,\"payUrl\":\"http://pay.test/n\"}");
        PlayActions.pump(300);
        ask(15, "{\"gameID\":\"43\",\"name\":\"Gem\",\"price\":2.5,\"count\":3}");

        // The trailing space in the prefix keeps the match to pay lines only.
        List<String> orders = await(BDGameSDK.calls, "pay ", 2);
        assertEquals(2, orders.size());
        String first = orders.get(0);
        // The serial is the gameID, an underscore and a number; ext is the order's custom info
        // with the prefix DK_; cpUid is the pid from action 16; url is the item's payUrl.
        assertTrue(first, first.matches("pay serial=42_\\d+ product=Gold cents=600 "
                + "ext=\\{\"gameID\":\"42\",\"prefix\":\"DK_\"} cpUid=p9 url=http://pay.test/n -> -31"));
        // The number after the underscore must be within a minute of now, so the serial carries
        // the current time in milliseconds.
        long millis = Long.parseLong(first.replaceAll("pay serial=42_(\\d+) .*", "$1"));
        assertTrue(Math.abs(System.currentTimeMillis() - millis) < 60_000);
        assertTrue(orders.get(1), orders.get(1).startsWith("pay serial=43_"));
        assertTrue(orders.get(1), orders.get(1).contains(" product=Gem cents=800 "));
    }

    @Test
    public void levelUpReportIsLoggedAndAnswersEmpty() throws Exception {
        assertEquals("", ask(18, "{\"level\":3}"));
        assertTrue(printed().contains("用户升级回调数据:{\"level\":3}"));
    }

    @Test
    public void forceUpdateOpensTheUpdateUrlOrElseTheStorePage() throws Exception {
        // With an updateUrl, a VIEW intent opens that address.
        ask(19, "{\"updateUrl\":\"http://update.test/tank.apk\"}");
        Intent intent = shadowOf(tank.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://update.test/tank.apk", intent.getDataString());

        // Without updateUrl, the app's store page link is started instead.
        ask(19, "{}");
        assertEquals("market://details?id=com.galnenix.android.tank.DK",
                shadowOf(tank.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverLoginReturnWithErrorOneAsksToLogInAgainAndLogsOut() throws Exception {
        ask(13, "{}");
        // Error 0 leaves the player signed in and shows no toast.
        ask(17, "{\"error\":0}");
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(BDGameSDK.getLoginUid());

        // Error 1 shows the log-in-again toast and signs the player out of the SDK.
        ask(17, "{\"error\":1}");
        assertEquals("您需要重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void exitDestroysTheAdPageFinishesAndEndsTheProcessWithZero() throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask(20, "{}");
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        List<String> calls = BDGameSDK.calls;
        // The last two SDK lines must be the game exit followed by the ad page's destroy.
        assertEquals(Arrays.asList("gameExit", "ActivityAdPage.onDestroy"), calls.subList(calls.size() - 2, calls.size()));
        assertTrue(tank.get().isFinishing());
    }

    @Test
    public void lifecycleReachesTheAdPageAnalyticsAndSdk() {
        // Clearing leaves only the lifecycle calls in the log.
        BDGameSDK.calls.clear();
        tank.pause().resume().pause().stop().destroy();
        // The list ends with the stop calls, so destroy is expected to add nothing to the log.
        assertEquals(Arrays.asList(
                "ActivityAdPage.onPause", "ActivityAnalytics.onPause", "onPause",
                "ActivityAdPage.onResume", "ActivityAnalytics.onResume", "onResume",
                "ActivityAdPage.onPause", "ActivityAnalytics.onPause", "onPause",
                "ActivityAdPage.onStop", "closeFloatView"), BDGameSDK.calls);
    }
}
