package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Gets the lifecycle calls of the RCocos2dxActivity that it is set on.
 */
public interface RActivityDelegate {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);
}
