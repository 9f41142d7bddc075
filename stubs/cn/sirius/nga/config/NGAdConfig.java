/*
 * Stand-in for the ad SDK, which can't be had here; see README.md. It serves no real ads.
 */
package cn.sirius.nga.config;

public class NGAdConfig {
    private final String appId;

    private NGAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setCustomController(NGCustomController controller) {
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(appId);
        }
    }
}
