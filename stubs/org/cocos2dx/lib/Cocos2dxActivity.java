// Stand-in for the Cocos2d-x engine's activity. The real one hosts the GL game view and runs
// tasks on its GL thread; this one shows a plain surface and runs GL tasks on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SurfaceView(this));
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
