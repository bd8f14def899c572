package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge, which no registry serves. No Lua state runs
 * here: each call that the Lua game would get is printed in one line and kept in calls as
 * "function value".
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua game gets " + luaFunctionName + "(" + value + ")");
        calls.add(luaFunctionName + " " + value);
        return 0;
    }
}
