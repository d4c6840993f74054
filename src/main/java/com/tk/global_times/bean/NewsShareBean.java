/*
 * An empty list entry that only reports the fixed item type 1002 to the multi-type adapter.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NewsShareBean implements Serializable, MultiItemEntity {
    @Override
    public int getItemType() {
        return 1002;
    }
}
