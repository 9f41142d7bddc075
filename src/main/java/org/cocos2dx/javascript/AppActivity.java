package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. It creates the bridge that the game's scripts call and hands the
 * back key to the platform's exit dialog.
 */
public class AppActivity extends Cocos2dxActivity {
    public JSBSDK jsbsdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsbsdk = JSBSDK.Instance();
        jsbsdk.init(this);
    }

    @Override
    public void onBackPressed() {
        jsbsdk.exitGame();
    }
}
