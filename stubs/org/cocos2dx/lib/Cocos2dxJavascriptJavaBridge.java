// Stand-in for the Cocos2d-x script bridge. The real one evaluates the line in the game's
// JavaScript engine; this one logs it, as there is no script engine here.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
