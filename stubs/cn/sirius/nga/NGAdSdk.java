/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {
    /** The SDK lives as long as the app's process: it is initialised and started for one application. */
    private static Context initialisedFor;
    private static Context startedFor;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, NGAdConfig config, Callback callback) {
        if (context == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(4001, "no app id");
            return;
        }
        initialisedFor = context.getApplicationContext();
        callback.success();
    }

    public static void start(Callback callback) {
        if (initialisedFor == null) {
            callback.fail(4002, "not initialised");
            return;
        }
        startedFor = initialisedFor;
        callback.success();
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static class AdManager {
        public AdNative createAdNative(Activity activity) {
            return new AdNative(activity);
        }
    }

    public static class AdNative {
        private final Application application;

        AdNative(Activity activity) {
            application = activity == null ? null : activity.getApplication();
        }

        public void loadRewardVideoAd(AdPlacement placement, NGAdBase.RewardVideoAdListener listener) {
            if (application == null || application != startedFor) {
                listener.onError(4003, "ad sdk not started");
            } else if (TextUtils.isEmpty(placement.getCodeId())) {
                listener.onError(4004, "no code id");
            } else {
                // No video is fetched here, unlike the real ad SDK: a new ad goes to both
                // callbacks before the method returns.
                NGRewardVideoAd ad = new NGRewardVideoAd();
                listener.onRewardVideoCached(ad);
                listener.onRewardVideoAdLoad(ad);
            }
        }
    }
}
