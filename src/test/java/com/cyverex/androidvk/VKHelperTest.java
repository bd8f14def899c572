package com.cyverex.androidvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyverex.android.tank.TankHarness;
import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class VKHelperTest extends TankHarness {

    @Test
    public void wallPostLogsInFirstWithoutCurrentIdAndPostsAtOnceWithOne() throws Exception {
        // With no current id, the post waits for a sign-in. After it, the log holds the login,
        // users.get and wall.post at positions 1 to 3, with the login screen at 0.
        ask(23, "{\"description\":\"won\",\"link\":\"http://t.test\",\"callbackHandler\":7}");
        signInAtVK(Activity.RESULT_OK);
        assertEquals("{\"success\":1,\"callbackHandler\":7}", answer(23).toString());
        assertTrue(VKSdk.calls.get(1).startsWith("login 5550001 "));
        assertTrue(VKSdk.calls.get(2).startsWith("users.get "));
        // The message joins the description and the link with ",click here:", the attachment is
        // the link, and owner_id is the signed-in user.
        assertEquals("wall.post {owner_id=5550001, friends_only=0, message=won,click here:http://t.test, "
                + "attachments=http://t.test}", VKSdk.calls.get(3));

        VKSdk.calls.clear();
        // Once the id is known, the second post goes out at once as one call, and its answer
        // carries callbackHandler 8.
        ask(23, "{\"description\":\"again\",\"link\":\"http://t.test\",\"callbackHandler\":8}");
        assertEquals(8, ((JSONObject) answers(23, 2).get(1).get("data")).getInt("callbackHandler"));
        assertEquals(1, VKSdk.calls.size());
        assertTrue(VKSdk.calls.get(0).startsWith("wall.post {owner_id=5550001,"));
    }

    @Test
    public void loginSignsInAndASecondWithinThreeSecondsIsDropped() throws Exception {
        ask(21, "{}");
        ask(21, "{}");
        // Waiting for two runs await its full two seconds, so finding one screen shows that the
        // second login within three seconds was dropped.
        assertEquals(1, await(VKSdk.calls, "login screen ", 2).size());
        signInAtVK(Activity.RESULT_OK);
        assertEquals(1, await(VKSdk.calls, "login 5550001 ", 1).size());
    }

    @Test
    public void friendsAreTheSignedInUsersWithTheDefaultPictureForAnEmptyPhoto() throws Exception {
        ask(26, "{}");
        signInAtVK(Activity.RESULT_OK);
        // A friend with an empty photo gets the default camera picture.
        assertEquals(new JSONArray("[{\"name\":\"Olga Sidorova\",\"id\":\"5550002\",\"picture\":\"http://photos.example/olga_50.jpg\"},"
                + "{\"name\":\"Pavel Orlov\",\"id\":\"5550003\",\"picture\":\"http://vk.com/images/camera_c.gif\"}]").toString(),
                answer(26).toString());
    }

    @Test
    public void myInfoGivesTheProfileAndSetsTheCurrentId() throws Exception {
        ask(29, "{}");
        signInAtVK(Activity.RESULT_OK);
        JSONObject me = (JSONObject) answer(29);
        assertEquals("5550001", me.getString("id"));
        assertEquals("Ivan", me.getString("first_name"));

        VKSdk.calls.clear();
        ask(26, "{}");
        // After action 29, friends.get uses the user's id.
        assertEquals(1, await(VKSdk.calls, "friends.get {user_id=5550001,", 1).size());
    }

    @Test
    public void setCurrentIdIsUsedByLaterRequests() throws Exception {
        ask(29, "{}");
        signInAtVK(Activity.RESULT_OK);
        answer(29);
        // Setting the id to 777 overrides the one that action 29 set.
        ask(22, "{\"id\":\"777\"}");
        VKSdk.calls.clear();
        ask(23, "{\"description\":\"hi\",\"link\":\"l\",\"callbackHandler\":1}");
        assertEquals(1, await(VKSdk.calls, "wall.post {owner_id=777,", 1).size());
    }

    @Test
    public void aCancelledSignInDropsTheWaitingPost() throws Exception {
        ask(23, "{\"description\":\"won\",\"link\":\"l\",\"callbackHandler\":5}");
        // A cancelled sign-in logs "login failed" and prints the error banner.
        signInAtVK(Activity.RESULT_CANCELED);
        assertTrue(VKSdk.calls.get(1).startsWith("login failed"));
        assertTrue(printed().contains("---------------error---------------"));

        VKSdk.calls.clear();
        ask(29, "{}");
        signInAtVK(Activity.RESULT_OK);
        answer(29);
        // After the later sign-in, post 23 never gets an answer, and the VK log stops at three
        // calls.
        assertTrue(answers(23, 1).isEmpty());
        assertEquals(3, VKSdk.calls.size());
    }
}
