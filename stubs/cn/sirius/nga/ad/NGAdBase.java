/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga.ad;

public class NGAdBase {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached(NGRewardVideoAd ad);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);
    }
}
