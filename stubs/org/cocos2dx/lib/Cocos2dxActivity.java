/*
 * Stand-in for the Cocos2d-x engine's activity. There is no engine, renderer or GL view here: it is
 * a plain Activity that keeps itself as the context the engine hands out.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
