package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Told of each answer that the platform sends to the game: the action number and its data.
 */
public interface ActionListener {
    void callback(int actionType, JSONObject data);
}
