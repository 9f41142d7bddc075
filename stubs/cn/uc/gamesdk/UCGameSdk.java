/*
 * Stand-in for the game platform's SDK (sign-in and billing), which can't be had here; see
 * README.md. Login and exit ask the player in a plain dialog; billing always answers unpaid. Events
 * reach the registered receivers' @Subscribe methods on the main thread.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    /** The SDK lives as long as the app's process: it is initialised for one application. */
    private Application initialisedFor;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * params is ignored here, so its game id and orientation have no effect, while the platform's
     * SDK reads them to set itself up.
     */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        initialisedFor = activity.getApplication();
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        ask(activity, "登录游戏账号？", 4, UUID.randomUUID().toString(), 5, "登录取消");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(8, "未支付");
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        ask(activity, "退出游戏？", 15, "", 16, "");
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (initialisedFor != activity.getApplication()) {
            throw new AliNotInitException();
        }
    }

    private void ask(Activity activity, String question, int yes, Object yesData, int no, Object noData) {
        new AlertDialog.Builder(activity)
                .setMessage(question)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> send(yes, yesData))
                .setNegativeButton("取消", (dialog, which) -> send(no, noData))
                .show();
    }

    private void send(int event, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        if (method.getParameterCount() == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, data);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
