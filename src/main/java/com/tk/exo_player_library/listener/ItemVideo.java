/*
 * Supplies the URI string of one playable video resource.
 */
package com.tk.exo_player_library.listener;

/**
 * 资源
 */

public interface ItemVideo {
    String getVideoUri();
}
