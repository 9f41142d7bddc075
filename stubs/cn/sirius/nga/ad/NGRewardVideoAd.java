/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A loaded rewarded video: shown once, it plays at once and grants its reward. */
public class NGRewardVideoAd {
    private boolean shown;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardArrived(boolean rewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onVideoError();

        void onAdVideoBarClick();
    }

    public class MediationManager {
        public boolean isReady() {
            return !shown;
        }
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }
}
