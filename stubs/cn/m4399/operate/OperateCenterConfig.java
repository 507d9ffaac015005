// Stand-in for the 4399 operate center's configuration: the service is not rebuilt; the config
// only keeps the values it is given.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    private Context context;
    private boolean debugEnabled;
    private int orientation;
    private boolean supportExcess;
    private String gameKey;
    private String gameName;

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            config.supportExcess = supportExcess;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setGameName(String gameName) {
            config.gameName = gameName;
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
