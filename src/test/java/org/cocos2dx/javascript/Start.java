package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does and plays the calls that the game's scripts make, as a player
 * meets them. The log shows each script that reaches evalString (tag Cocos2dxJavascriptJavaBridge).
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        AppActivity activity = JSBSDKTest.launch();
        System.out.println("> agree to the privacy policy");
        JSBSDK.setPrivacyAgreed(true);
        System.out.println("> log in, confirm the dialog");
        JSBSDK.login();
        JSBSDKTest.answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> pay");
        JSBSDK.pay("order-1", "6", "60钻石", "http://localhost/notify");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> rewarded ad");
        JSBSDK.loadRewardAd("reward-1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> back key, confirm exit");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        JSBSDKTest.answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finishing: " + activity.isFinishing());
    }
}
