/*
 * Sections make requests named "section.get" or "section.post", answered by VKRequest.
 */
package com.vk.sdk.api;

/** Stand-in for VK's API sections (see com.vk.sdk.VKSdk): each makes a request by method name. */
public class VKApi {
    public static Section users() {
        return new Section("users");
    }

    public static Section friends() {
        return new Section("friends");
    }

    public static Section wall() {
        return new Section("wall");
    }

    public static class Section {
        private final String name;

        Section(String name) {
            this.name = name;
        }

        public VKRequest get(VKParameters parameters) {
            return new VKRequest(name + ".get", parameters);
        }

        public VKRequest post(VKParameters parameters) {
            return new VKRequest(name + ".post", parameters);
        }
    }
}
