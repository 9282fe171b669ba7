// Stand-in for WindMill's start configuration: holds the privacy controller.
package com.windmill.sdk;

public class WMAdConfig {
    public final WMCustomController customController;

    private WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public static class Builder {
        private WMCustomController mCustomController;

        public Builder customController(WMCustomController controller) {
            mCustomController = controller;
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig(mCustomController);
        }
    }
}
