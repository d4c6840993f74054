/*
 * Receives raw touch events and notice when a gesture ends.
 */
package com.tk.exo_player_library.listener;

import android.view.MotionEvent;

public interface OnEndGestureListener {

    void onEndGesture();

    void onTouchEvent(MotionEvent event);
}
