/*
 * Runs JSBSDK end to end under Robolectric. Each test launches AppActivity from the package's
 * launcher intent and calls JSBSDK's static entry points. It then plays the player by clicking the
 * latest dialog, or the platform by invoking UCGameSdk's private send. Finally it reads back the
 * scripts that Cocos2dxJavascriptJavaBridge.evalString logged. Events, dialogs and scripts travel
 * as tasks posted to the main looper, so the helpers idle it before looking. scripts() returns
 * every script logged so far in the test, which is why later checks index into a growing list.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The game's calls into JSBSDK, made on the app as Android starts it from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class JSBSDKTest {

    /**
     * Resolving the launcher intent from the package manager also checks that the manifest makes
     * AppActivity the launcher; any other activity would fail the cast. setup() runs onCreate
     * through onResume, so JSBSDK is initialised before the test calls it.
     */
    static AppActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (AppActivity) Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    static List<String> scripts() {
        // UCGameSdk.send and Cocos2dxHelper.runOnGLThread only post to the main looper, so without
        // idling, scripts from earlier calls would not be logged yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /**
     * getLatestDialog gives null when no dialog was shown, so calling this with no dialog up
     * throws a NullPointerException rather than failing an assertion.
     */
    static void answerDialog(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Events that only the platform sends (a payment, an account switch, a chosen sid). */
    private static void platformSends(int event, Object data) throws Exception {
        // send is private in UCGameSdk, so it is reached by reflection; the event numbers used are
        // those the receivers subscribe to, for example 4 for a login and 7 for a payment.
        Method send = UCGameSdk.class.getDeclaredMethod("send", int.class, Object.class);
        send.setAccessible(true);
        send.invoke(UCGameSdk.defaultSdk(), event, data);
    }

    @Test
    public void launcherStartsAppActivityWithTheBridge() {
        AppActivity activity = launch();
        // The activity keeps the same singleton that JSBSDK.Instance() returns.
        assertEquals(JSBSDK.Instance(), activity.jsbsdk);
        // With no saved preference, a fresh launch starts without consent.
        assertFalse(JSBSDK.isPrivacyAgreed());
    }

    @Test
    public void withoutConsentNothingStarts() {
        launch();
        JSBSDK.setPrivacyAgreed(false);
        assertFalse(JSBSDK.isPrivacyAgreed());
        JSBSDK.login();
        JSBSDK.loadRewardAd("reward-1");
        // Without consent, login must not reach UCGameSdk's dialog; both calls fail straight to a
        // script instead.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(List.of("window.JiuyouApi.loginFail(' 登录失败');",
                "window.XiaomiAPI.showToast(' 广告加载失败，请稍后再试~');"), scripts());
    }

    @Test
    public void agreeingThenLoggingIn() {
        launch();
        JSBSDK.setPrivacyAgreed(true);
        assertTrue(JSBSDK.isPrivacyAgreed());
        JSBSDK.login();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        List<String> scripts = scripts();
        assertEquals(1, scripts.size());
        // Confirming the dialog sends event 4 with a random UUID (36 characters of hex digits and
        // hyphens), which must arrive unchanged in loginSuccess.
        assertTrue(scripts.get(0), scripts.get(0).matches("window\\.JiuyouApi\\.loginSuccess\\('[0-9a-f-]{36}'\\);"));
    }

    @Test
    public void consentSavedOnAnEarlierLaunchStartsBothSdks() {
        // commit() writes synchronously, so the consent is on disk before launch() lets
        // JSBSDK.init read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_settings", 0)
                .edit().putBoolean("privacy_agreed", true).commit();
        launch();
        JSBSDK.login();
        // Declining sends event 5, so the expected script is loginFail. That a dialog appeared at
        // all shows init honoured the saved consent without setPrivacyAgreed.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("window.JiuyouApi.loginFail(' 登录失败');"), scripts());
        JSBSDK.loadRewardAd("reward-1");
        // Index 1 because the list still holds the loginFail script. A reward here shows the ad
        // SDK was also started from the saved consent.
        assertEquals("window.AdManager.onAdRewardSuccess();", scripts().get(1));
    }

    @Test
    public void sessionIdIsEscapedAndAccountSwitchLogsInAgain() throws Exception {
        launch();
        JSBSDK.setPrivacyAgreed(true);
        // The Java literal is the text ab\c'd. The expected script doubles the backslash and
        // escapes the quote, so the JavaScript string reads back exactly ab\c'd.
        platformSends(4, "ab\\c'd");
        // The account-switch event must start a new login, which leaves UCGameSdk's login dialog
        // showing and adds no script until it is answered.
        platformSends(23, null);
        assertEquals(List.of("window.JiuyouApi.loginSuccess('ab\\\\c\\'d');"), scripts());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payAnswersUnpaidAndAPaymentEventPays() throws Exception {
        launch();
        JSBSDK.setPrivacyAgreed(true);
        JSBSDK.pay("order-1", "6", "60钻石", "http://localhost/notify");
        // UCGameSdk.pay answers with event 8 and no dialog, so only payFail is expected.
        assertEquals(List.of("window.JiuyouApi.payFail('购买失败');"), scripts());
        Bundle paid = new Bundle();
        paid.putString("response", "{}");
        platformSends(7, paid);
        assertEquals("window.JiuyouApi.paySuccess('购买成功');", scripts().get(1));
    }

    @Test
    public void backKeyAndConfirmExitsTheApp() {
        AppActivity activity = launch();
        JSBSDK.setPrivacyAgreed(true);
        // Sending a full down/up pair lets Activity's own key handling call onBackPressed, as a
        // real key press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Declining the exit dialog (event 16) must leave the activity running.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Confirming (event 15) must finish the activity, start the home screen and kill the
        // process. ShadowProcess only records the kill, so the test keeps running.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterCallsUseTheCurrentActivity() {
        AppActivity first = launch();
        JSBSDK.setPrivacyAgreed(true);
        // The second activity runs init again. setCurrentActivity(first) then decides which
        // activity the exit dialog and the finish act on.
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        JSBSDK.Instance().setCurrentActivity(first);
        JSBSDK.Instance().exitGame();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void rewardedAdRewardsAndAnEmptyCodeIdFails() {
        launch();
        JSBSDK.setPrivacyAgreed(true);
        JSBSDK.loadRewardAd("reward-1");
        JSBSDK.loadRewardAd("");
        // The toast comes first although reward-1 was requested first. NGRewardVideoAd plays only
        // inside a task it posts to the main looper, so the reward script is logged later.
        assertEquals(List.of("window.XiaomiAPI.showToast(' 广告加载失败，请稍后再试~');",
                "window.AdManager.onAdRewardSuccess();"), scripts());
    }

    @Test
    public void privacySettingsOpenForThisPackage() {
        AppActivity activity = launch();
        JSBSDK.openSystemPrivacySetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package URI is built from the app's package name, org.cocos2dx.javascript here.
        assertEquals("package:org.cocos2dx.javascript", settings.getDataString());
    }
}
