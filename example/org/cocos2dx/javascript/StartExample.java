/*
 * Drives AppActivity through create, start and resume with Robolectric's setup(). It then runs
 * whatever the main looper has queued, so tasks posted during start-up run and log as well.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity under Robolectric, the Android host here, and prints its log:
 * mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        // Without this idle, posted start-up work would stay queued and never print.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
