// Stand-in for the OAID library's set-up: keeps the application it is registered with.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {
    public static Application application;

    public static void register(Application app) {
        application = app;
    }
}
