package com.vk.sdk.api;

import java.util.LinkedHashMap;

/** Stand-in for VK's request parameters (see com.vk.sdk.VKSdk). */
public class VKParameters extends LinkedHashMap<String, Object> {
    /** Names and values in turn; a last name without a value gets none. */
    public static VKParameters from(Object... namesAndValues) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parameters.put(String.valueOf(namesAndValues[i]), i + 1 < namesAndValues.length ? namesAndValues[i + 1] : null);
        }
        return parameters;
    }
}
