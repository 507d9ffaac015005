/*
 * Input hooks that do nothing: both handlers return false, reporting every event as unhandled, and
 * polling is empty.
 */
package com.dramemex.tgsm.m4399;

import android.view.KeyEvent;
import android.view.MotionEvent;

class GamepadHandler {

    public boolean HandleMotionEvent(MotionEvent event) {
        return false;
    }

    public boolean HandleKeyEvent(int keyCode, KeyEvent event){
        return false;
    }

    public void PollInputDevices(){
    }
}
