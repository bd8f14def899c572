package com.vk.sdk;

import com.vk.sdk.api.VKError;

/** Stand-in for VK's result callback (see VKSdk.onActivityResult). */
public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
