/*
 * Lets the user arrange their news channels in two three-column grids, "my channels" and "more
 * channels", and reports the outcome to the activity that started it. The channel data comes from
 * the intent, or is loaded through ChannelImpl when the intent has none. The two lists back two
 * adapters and are edited in place by the click handlers and the drag callback. Edit mode is
 * switched on by the button or by a long press; it blocks label taps and allows dragging. Every
 * way out goes through setResult2Main, which compares the list with the original order before
 * deciding what to return.
 */
package com.tk.global_times.main.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.ChannelImpl;
import com.tk.global_times.bean.ChannelBean;
import com.tk.global_times.bean.ChannelDataBean;
import com.tk.global_times.main.channel.adapter.ChannelAdapter;
import com.tk.global_times.special.SpecialReadActivity;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.recycler_item_move.ItemDragHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity {

    //是否处于编辑模式（激活item拖拽功能）
    private boolean inChange = false;

    /**
     * 已分类频道标签
     */
    private ChannelDataBean channelData;
    /**
     * These are the same list objects the adapters show, so they are only changed in place
     * (addAll, add, remove), never reassigned.
     */
    private List<ChannelBean> selects = new ArrayList<>();
    private List<ChannelBean> others = new ArrayList<>();
    private ChannelAdapter selectAdapter;
    private ChannelAdapter otherAdapter;


    //标题
    private View vBack;
    private TextView vChangeMode;
    private RecyclerView vSelectList;
    private RecyclerView vOtherList;
    private View vUnSelectView;

    /**
     * Position tracked through drag moves; it starts at the first item and is changed only in
     * onItemMove.
     */
    private int mCurrentTab = 0;
    /**
     * Channel id passed in by the caller; it is returned as the chosen channel when the user
     * leaves without tapping a label.
     */
    private String channelId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel;
    }

    /**
     * @param source          调用页面
     * @param channelData     数据
     * @param channelSelectId 返回指定页面 data
     * @param requestCode     请求码
     */
    public static void startChannelActivityForResult(Activity source, ChannelDataBean channelData, String channelSelectId, int requestCode) {
        Intent intent = new Intent(source, ChannelActivity.class);
        intent.putExtra("channelData", channelData);
        intent.putExtra("channelSelectChannelId", channelSelectId);
        source.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vUnSelectView = findViewById(R.id.vUnSelectView);
        vChangeMode = findViewById(R.id.vChangeMode);
        vSelectList = findViewById(R.id.vSelectList);
        vOtherList = findViewById(R.id.vOtherList);
    }

    @Override
    protected void initData() {
        vBack.setFocusableInTouchMode(true);
        vBack.requestFocus();
        inChange = false;
        vChangeMode.setText("Edit");
        //激活被选中的
        channelId = getIntent().getStringExtra("channelSelectChannelId");
        // The drag helper is attached only to the "my channels" list, so only those items can be
        // reordered.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(vSelectList);
        selectAdapter = new ChannelAdapter(selects, true, helper, itemMoveListener);
        // Highlights a channel only when the caller passed an id.
        if (!TextUtils.isEmpty(channelId))
            selectAdapter.setSelect(channelId);
        otherAdapter = new ChannelAdapter(others, false);
        // Each RecyclerView needs its own layout manager, because one instance cannot be attached
        // to two lists.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        GridLayoutManager m = new GridLayoutManager(this, 3);
        m.setOrientation(GridLayoutManager.VERTICAL);
        vSelectList.setLayoutManager(manager);
        vOtherList.setLayoutManager(m);
        vSelectList.setAdapter(selectAdapter);
        vOtherList.setAdapter(otherAdapter);
        // The intent copy becomes the baseline that hasChange compares against; with no data, the
        // network result fills that role.
        channelData = (ChannelDataBean) getIntent().getSerializableExtra("channelData");
        if (null == channelData) {
            loadData();
        } else {
            selects.addAll(channelData.getMyChannels());
            others.addAll(channelData.getMoreChannels());
            selectAdapter.notifyDataSetChanged();
            otherAdapter.notifyDataSetChanged();
            // The "more channels" area is hidden at start only on this branch, not after loadData.
            if (others.size() == 0)
                vUnSelectView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData() {
        // Until onSuccess runs, channelData stays null, and hasChange then reports a change.
        ChannelImpl.getChannelData(provider, new ResultCallBack<ChannelDataBean>() {
            @Override
            public void onSuccess(ChannelDataBean data) {
                channelData = data;
                selects.addAll(channelData.getMyChannels());
                others.addAll(channelData.getMoreChannels());
                selectAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    @Override
    protected void initListener() {

        // The result must be set before finish() so the caller receives it.
        vBack.setOnClickListener(v -> {
            setResult2Main();
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A full refresh redraws every item with or without its edit controls.
        vChangeMode.setOnClickListener(v -> {
            if (inChange) { //编辑模式改为 正常模式
                inChange = false;
                selectAdapter.setCanEdit(false);
                vChangeMode.setText("Edit");
            } else { //正常模式改为 编辑模式
                inChange = true;
                selectAdapter.setCanEdit(true);
                vChangeMode.setText("Done");
            }
            selectAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        selectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes selects, the list this adapter shows.
            ChannelBean item = selects.get(position);
            if (item == null)
                return;
            switch (view.getId()) {
                case R.id.vLabel: //选择标签 进入频道
                    // While editing, label taps are ignored so that deleting or dragging does not
                    // also open a channel.
                    if (inChange) return;
                    // Channel 2000 opens its topic page instead of returning a channel. Without a
                    // topic id the tap does nothing; otherwise the edits are returned with the
                    // channel that was current.
                    if (item.getChannelId().equals("2000")) {
                        if (TextUtils.isEmpty(item.getRelationTopicId()))
                            return;
                        setResult2Main();
                        SpecialReadActivity.startSpecialReadActivity(self(), item.getRelationTopicId());
                    } else
                        setResult2Main(item.getChannelId());
                    finish();
                    break;
                // The removed channel goes to the end of "more channels", and the area is shown
                // again if it had been hidden.
                case R.id.vDelChannel:
                    others.add(item);//加入到 更多频道中
                    selects.remove(position); //并在我的频道中 移除
                    if (vUnSelectView.getVisibility() == View.INVISIBLE)
                        vUnSelectView.setVisibility(View.VISIBLE);
                    selectAdapter.notifyDataSetChanged();
                    otherAdapter.notifyDataSetChanged();
                    break;
            }

        });


        // The tapped channel is moved to the end of "my channels"; when "more channels" becomes
        // empty, its area is hidden.
        otherAdapter.setOnItemClickListener((adapter, view, position) -> {
            //取出点击的频道
            ChannelBean item = others.get(position);
            //加入到 我的频道中
            selects.add(item);
            //并从更多频道中 移除
            others.remove(position);
            if (others.size() == 0)
                vUnSelectView.setVisibility(View.INVISIBLE);
            selectAdapter.notifyDataSetChanged();
            otherAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Falls back to the channel id from the intent.
     */
    private void setResult2Main() {
        setResult2Main(channelId);
    }

    /**
     * If "my channels" changed, the result holds the id and the updated data. Otherwise it holds
     * only the id, if there is one. If neither applies, no result is set, and the caller gets the
     * default cancelled result.
     */
    private void setResult2Main(String channelId) {
        boolean hasChange = hasChange();
        if (hasChange) {
            updateChannelBean();
            Intent intent = new Intent();
            intent.putExtra("channelSelectChannelId", channelId);
            intent.putExtra("channelData", channelData);
            setResult(Activity.RESULT_OK, intent);
        } else if (!TextUtils.isEmpty(channelId)) {
            Intent intent = new Intent();
            intent.putExtra("channelSelectChannelId", channelId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Creates the bean if loading never succeeded, then stores the current lists in it.
     */
    private void updateChannelBean() {
        if (channelData == null) channelData = new ChannelDataBean();
        channelData.setMyChannels(selects);
        channelData.setMoreChannels(others);
    }

    /**
     * Compares only the count and the order of ids in "my channels". For example, a baseline of
     * [A,B,C] against [B,A,C] differs at index 0 and returns true. Two empty lists return false,
     * and a missing baseline always counts as a change.
     */
    private boolean hasChange() {
        if (channelData == null)
            return true;
        if (channelData.getMyChannels().size() != selects.size())
            return true;

        if (selects.size() <= 0)
            return false;

        for (int i = 0; i < selects.size(); i++) {
            if (!channelData.getMyChannels().get(i).getChannelId().equals(selects.get(i).getChannelId()))
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so it is delivered.
        setResult2Main();
        super.onBackPressed();
    }

    /**
     * item拖拽与长按回调
     */
    private LongClickListener itemMoveListener = new LongClickListener() {
        @Override
        public void onClick() {
            // A long press only switches edit mode on; only the button switches it off.
            if (!inChange) {
                inChange = true;
                selectAdapter.setCanEdit(true);
                vChangeMode.setText("Done");
                selectAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemMove(int starPos, int endPos) {
            ChannelBean from = selects.get(starPos);
            ChannelBean to = selects.get(endPos);
            // Both the moved item and the target must be draggable; otherwise the move is refused
            // and fixed channels keep their places.
            if (!from.canDrag())
                return;
            if (!to.canDrag())
                return;
            // Removing and then inserting shifts the items in between; for example, [A,B,C,D]
            // moved from 0 to 2 becomes [B,C,A,D].
            selects.remove(starPos);
            selects.add(endPos, from);
            // A moved tracked item is followed to its new position. When an item lands on the
            // tracked position, an adjacent move sets it to endPos, a longer move upward
            // increments it, and a longer move downward decrements it.
            if (starPos == mCurrentTab) {
                mCurrentTab = endPos;
            }
            if (endPos == mCurrentTab) {
                int abs = Math.abs(starPos - endPos);
                if (abs == 1) {
                    mCurrentTab = endPos;
                } else {
                    if (starPos - endPos > 1) {
                        mCurrentTab++;
                    } else if (endPos - starPos > 1) {
                        mCurrentTab--;
                    }
                }
            }
            // Only this move is reported, not a full refresh, so the drag animation keeps running.
            selectAdapter.notifyItemMoved(starPos, endPos);
        }
    };

}
