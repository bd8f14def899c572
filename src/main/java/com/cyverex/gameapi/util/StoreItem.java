package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * The item that the game asks to buy, made from its purchase JSON:
 * {"gameID":..., "name":..., "price":..., "count":..., "payUrl":...}; count defaults to 1.
 */
public class StoreItem {
    private final String gameID;
    private final String name;
    private final double price;
    private final int count;
    private final String payUrl;

    public StoreItem(JSONObject data) {
        gameID = data.optString("gameID");
        name = data.optString("name");
        price = data.optDouble("price", 0);
        count = data.optInt("count", 1);
        payUrl = data.optString("payUrl");
    }

    public String getGameID() {
        return gameID;
    }

    public String getName() {
        return name;
    }

    /** The unit price times the count. */
    public double getTotalPrice() {
        return price * count;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
