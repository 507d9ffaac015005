// Stand-in for the GameMaker runner's activity: the engine is not rebuilt, this only lets the
// project's activity start and receive input as the runner would hand it on.
package com.dramemex.tgsm.m4399;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class RunnerActivity extends Activity {
    public static Activity CurrentActivity;
    /** Posts work to the UI thread. */
    public static Handler ViewHandler;

    private final GamepadHandler gamepadHandler = new GamepadHandler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
    }

    @Override protected void onResume() {
        super.onResume();
        gamepadHandler.PollInputDevices();
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        return gamepadHandler.HandleKeyEvent(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    @Override public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return gamepadHandler.HandleMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }
}
