// Stand-in for Kuaishou's SDK config (see TurboAgent).
package com.kwai.monitor.log;

import android.content.Context;

/**
 * The builder's setters fill the package-private fields that TurboAgent.init logs, and build hands
 * back the builder's single config object.
 */
public class TurboConfig {
    String appId;
    String appName;
    String channel;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enable) {
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
