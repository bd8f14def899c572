/*
 * Checks GameAPI's path from end to end with the Baidu service. callAPI returns "" at once, the
 * login answer arrives later through the Lua bridge, and Tank's listener prints that same answer.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.baidu.gamesdk.BDGameSDK;
import com.cyverex.android.tank.TankHarness;

import org.json.JSONObject;
import org.junit.Test;

public class FrameworkTest extends TankHarness {

    /** Also login (13): token, uid and prefix reach the game and Tank's listener. */
    @Test
    public void entryRoutesLoginAndTheAnswerReachesLuaAndTanksListener() throws Exception {
        assertEquals("", ask(13, "{}"));

        JSONObject login = (JSONObject) answer(13);
        assertEquals(0, login.getInt("status"));
        JSONObject data = login.getJSONObject("data");
        String token = data.getString("token");
        // The token is the SDK's access token in URL-safe Base64, with no line breaks.
        assertFalse(token.contains("\n"));
        assertEquals(BDGameSDK.getLoginAccessToken(), new String(Base64.decode(token, Base64.URL_SAFE)));
        assertEquals(BDGameSDK.getLoginUid(), data.getString("uid"));
        assertEquals("DK_", data.getString("prefix"));
        // The listener gets the same JSON object that the game got.
        assertTrue(printed().contains("listener data : " + login));
    }
}
