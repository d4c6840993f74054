/*
 * List row with no fields whose only role is to report item type 12 to the multi-item adapter.
 */
package com.tk.global_times.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NewsCommentTitleBean implements Serializable,MultiItemEntity {
    @Override
    public int getItemType() {
        return 12;
    }
}
