package com.vk.sdk.api;

/** Stand-in for VK's request error (see com.vk.sdk.VKSdk). */
public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
