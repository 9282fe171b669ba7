// Stand-in for the OAID library's lookup. The OAID comes from a phone maker's system service,
// which this device doesn't have, so the lookup answers an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        // Always errors here; the real library answers onOAIDGetComplete on supported devices.
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
