package com.tk.view_library.recycler_item_move;

/**
 * Told when a dragged list item moves from one adapter position to another.
 */
public interface IOnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
