/*
 * Starts the game activity: the native cocos2dlua library loads when the class initializes, and
 * onCreate wires GameAPI to the Baidu platform service with a listener that only logs callback
 * data.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {

    static {
         System.loadLibrary("cocos2dlua");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            GameAPI.setup(this, new AndroidbdduokuService() , new ActionListener() {
    			@Override
    			public void callback(int actionType, JSONObject data) {
    				System.out.println("listener data : " + data);
    			}
    		});
            GameAPI.initCustomFunctions(savedInstanceState, this);
        }catch( Error e ){
        	Log.d("111", e.getMessage());
        }
        
    }    
}
