package com.vk.sdk.api;

import org.json.JSONObject;

/** Stand-in for VK's answer to a request (see com.vk.sdk.VKSdk). */
public class VKResponse {
    public JSONObject json;
}
