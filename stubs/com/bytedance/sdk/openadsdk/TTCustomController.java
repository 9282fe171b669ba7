// Stand-in for Pangle's privacy controller: what the game allows the network to collect.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTCustomController {
    Map<String, Object> userPrivacyConfig();
}
