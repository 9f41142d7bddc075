/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga.config;

import java.util.List;

/** What the app lets the ad SDK read of the device; the app answers each question. */
public interface NGCustomController {
    boolean alist();

    LocationProvider getLocation();

    String getDevImei();

    String getAndroidId();

    String getMacAddress();

    boolean isCanUsePermissionRecordAudio();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    boolean isCanUseAndroidId();

    boolean isProgrammaticRecommend();

    boolean isCanUsePhoneState();

    boolean isCanUseOaid();

    String getDevOaid();

    boolean isCanUseLocation();

    List<String> getCustomAppList();

    boolean isLimitPersonalAds();

    List<String> getCustomDevImeis();
}
