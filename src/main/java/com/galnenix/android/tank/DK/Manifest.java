/*
 * Holds the app-specific push permission name as a string constant.
 */
package com.galnenix.android.tank.DK;

public final class Manifest {
    public static final class permission {
        public static final String DK = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.galnenix.android.tank.DK";
    }
}
