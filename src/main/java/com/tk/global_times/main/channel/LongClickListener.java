/*
 * Item-move listener that also declares a no-argument onClick callback.
 */
package com.tk.global_times.main.channel;

import com.tk.view_library.recycler_item_move.IOnItemMoveListener;

public interface LongClickListener extends IOnItemMoveListener {
    void onClick();
}
