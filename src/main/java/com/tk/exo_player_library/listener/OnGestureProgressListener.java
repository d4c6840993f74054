/*
 * Reports seek-gesture progress with formatted times, then the final position when it ends.
 */
package com.tk.exo_player_library.listener;

public interface OnGestureProgressListener {

    //当前的位置、总长度、当前时间、总时长
    void showProgressDialog(long newPosition, long duration, String currentText, String durationTxt);

    void endGestureProgress(long newPosition);
}
