package com.vk.sdk;

/** Stand-in for VK's access token (see VKSdk): the signed-in user and a token made up for it. */
public class VKAccessToken {
    public final String userId;
    public final String accessToken;

    VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
