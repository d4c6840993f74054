/*
 * Binds channel labels in one of two modes picked by isTop: the top mode adds colors, selection, a
 * delete icon and drag handling, while the other shows only the name with an add icon. The setters
 * only store canEdit and the selected channelId, so rows change only when they are bound again. A
 * touch on a label starts a drag through the supplied ItemTouchHelper, and onItemMove passes the
 * reported positions on to the LongClickListener, which also receives long presses.
 */
package com.tk.global_times.main.channel.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.main.channel.LongClickListener;
import com.tk.view_library.recycler_item_move.IOnItemMoveListener;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<ChannelBean, BaseViewHolder>
        implements IOnItemMoveListener
{

    private boolean canEdit = false;
    private boolean isTop;
    /**
     * Id of the highlighted channel; a top row whose id equals it gets color_6 text.
     */
    private String channelId;
    private ItemTouchHelper touchHelper;
    private LongClickListener longClickListener;

    /**
     * With this constructor touchHelper and longClickListener stay null, so onItemMove does
     * nothing and touches never start a drag.
     */
    public ChannelAdapter(List<ChannelBean> data, boolean isTop) {
        super(R.layout.channel_change_item, data);
        this.isTop = isTop;
    }

    public ChannelAdapter(List<ChannelBean> data, boolean isTop, ItemTouchHelper touchHelper, LongClickListener longClickListener) {
        super(R.layout.channel_change_item, data);
        this.isTop = isTop;
        this.touchHelper = touchHelper;
        this.longClickListener = longClickListener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setSelect(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelBean item) {
        View labelView = helper.getView(R.id.vLabel);

        TextView titleView = helper.getView(R.id.vTitle);
        View addIconView = helper.getView(R.id.vAddIcon);
        ImageView readView = helper.getView(R.id.vRead);
        // Rows with channel id "2000" show the vRead image in place of the title; both branches
        // set both views because a recycled row keeps what an earlier row set.
        if(item.getChannelId().equals("2000")){
            readView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }else{
            readView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        if (isTop) {
            addIconView.setVisibility(View.GONE);
            // setGone shows the view when its flag is true, so the delete icon appears only in
            // edit mode on items whose canDel is true.
            if (canEdit) {
                helper.setGone(R.id.vDelChannel, item.canDel());
            } else {
                helper.setGone(R.id.vDelChannel, false);
            }

            if (item.canDrag()) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.color_5));
                labelView.setBackgroundResource(R.drawable.channel_select_bg);

            } else {
                titleView.setTextColor(mContext.getResources().getColor(R.color.color_1));
                labelView.setBackgroundResource(R.drawable.channel_un_select_bg);
            }

            titleView.setText(item.getName());
            // The selected color overrides the one chosen above; an unselected row that can't be
            // dragged keeps color_1.
            if (item.getChannelId().equals(channelId)) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.color_6));
            } else if (item.canDrag()) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.color_5));
            }
            // Set on every bind so the lambda captures this row's item and holder; returning false
            // when no drag starts leaves the touch to the long-click and click handlers.
            labelView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (canEdit && item.canDrag()) {
                        if (touchHelper != null) {
                            touchHelper.startDrag(helper);
                            return true;
                        }
                    }
                }
                return false;
            });

            labelView.setOnLongClickListener(v -> {
                longClickListener.onClick();
                return true;
            });

            // Both views report to the adapter's item-child click listener, where the caller tells
            // them apart by view id.
            helper.addOnClickListener(R.id.vLabel);
            helper.addOnClickListener(R.id.vDelChannel);
        } else {
            addIconView.setVisibility(View.VISIBLE);
            titleView.setText(item.getName());
            helper.setGone(R.id.vDelChannel, false);
        }

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (longClickListener != null) {
            longClickListener.onItemMove(fromPosition, toPosition);
        }
    }
}
