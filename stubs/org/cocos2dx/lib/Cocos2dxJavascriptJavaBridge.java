/*
 * Stand-in for the Cocos2d-x engine's bridge into JavaScript. There is no JS engine here: the
 * script is logged, so a run shows what the game would hear.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
