// Stand-in for Pangle's (network 13) start configuration: keeps the privacy controller it is given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public TTCustomController customController;

        public Builder customController(TTCustomController controller) {
            customController = controller;
            return this;
        }
    }
}
