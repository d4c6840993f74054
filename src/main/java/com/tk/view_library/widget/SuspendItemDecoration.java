/*
 * Draws group headers for a RecyclerView whose rows belong to named groups, plus a header pinned
 * at the top of the list. A GroupListener supplies each position's group name and the list size. A
 * row starts a group when it is at position 0 or its name differs from the row before it.
 * getItemOffsets leaves a gap above each such row, onDraw paints a header into that gap, and
 * onDrawOver paints the pinned header for the first visible row, pushing it up as the next group
 * arrives. Without a listener, no gap is reserved and nothing is drawn.
 */
package com.tk.view_library.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一个悬浮效果的分组标题
 */
public class SuspendItemDecoration extends RecyclerView.ItemDecoration {
    private final int mTitleFontColor = Color.parseColor("#999999");     //分组title字体颜色
    private final int mTitleBgColor = Color.parseColor("#f8f8f8");       //分组title背景颜色
    private Paint mPaint = new Paint();
    /**
     * The text baseline sits this far above the header's bottom edge. Like the sizes below, it
     * comes from the system display metrics and is cut to whole pixels.
     */
    private float mTitleMarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, Resources.getSystem().getDisplayMetrics());   //分组文字的底部边距
    private int mTitlePaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, Resources.getSystem().getDisplayMetrics());    //分组文字的左侧边距
    private int mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Resources.getSystem().getDisplayMetrics());        //分组高度
    private int mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, Resources.getSystem().getDisplayMetrics());       //字体大小
    private GroupListener mListener;                                     //分组接口用于获取分组的名字

    /**
     * Only size, bold and anti-aliasing are set once. The colour is switched between background
     * and text before each draw, because one paint serves both.
     */
    public SuspendItemDecoration() {
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setFakeBoldText(true);
        mPaint.setAntiAlias(true);

    }

    public void setListener(GroupListener listener) {
        this.mListener = listener;
    }

    /**
     * 判断是否是头部第一个内容
     *
     * @param pos item的位置
     * @return true -- 是第一次显示 ，false --已显示过
     */
    private boolean isShowItemItem(int pos) {
        // Negative positions never get a header.
        if (pos < 0) {
            return false;
        }
        if (mListener == null) return false;
        if (pos == 0) {
            return true;
        } else {
            //获取上一个item
            String lastSubstring = mListener.getGroupName(pos - 1);
            // getGroupName(pos) must not return null here, since equals is called on it. For
            // example, names A, A, B give headers at positions 0 and 2.
            return !mListener.getGroupName(pos).equals(lastSubstring);
        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isShowItemItem(itemPosition)) {
            // Only a top inset: the row moves down by mTitleHeight, and onDraw paints the header
            // into the gap left above it.
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int pLeft = parent.getPaddingLeft();
        int pRight = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so headers are painted just for rows currently laid
        // out.
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View itemView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            int pos = params.getViewLayoutPosition();
            if (isShowItemItem(pos)) {
                drawTitleArea(canvas, pLeft, pRight, itemView, params, pos);
            }
        }
    }

    private void drawTitleArea(@NonNull Canvas c, int pLeft, int pRight, View itemView, RecyclerView.LayoutParams params, int position) {
        if (mListener == null) return;
        String groupName = mListener.getGroupName(position);
        //首先绘制分组的背景
        mPaint.setColor(mTitleBgColor);
        // The rectangle fills the gap from getItemOffsets: from mTitleHeight above the row's top
        // down to that top, between the parent's paddings.
        c.drawRect(pLeft, itemView.getTop() - mTitleHeight, pRight, itemView.getTop(), mPaint);
        //绘制文字

        mPaint.setColor(mTitleFontColor);

        // The text x is mTitlePaddingLeft from the canvas edge, not from pLeft, so the parent's
        // left padding is not added.
        c.drawText(groupName, mTitlePaddingLeft, itemView.getTop() - mTitleMarginBottom, mPaint);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if(parent.getLayoutManager()==null){
            return;
        }
        // The cast requires a LinearLayoutManager; -1 means no item is visible.
        int firstPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstPosition > -1) {
            if (mListener == null || mListener.getListCount() <= 0) return;
            String currentTitle = mListener.getGroupName(firstPosition);
            // If no holder is found for the first visible position, no pinned header is drawn this
            // frame.
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(firstPosition);
            if (viewHolder == null) return;
            View child = viewHolder.itemView;
            boolean needRestore = false;
            // When the first visible row is the last in the list, no next group exists and the
            // header stays put.
            if (firstPosition + 1 < mListener.getListCount()) {
                String nextTitle = mListener.getGroupName(firstPosition + 1);
                //当前第一个和下一个tag名字不同时，将悬浮标题随item向上推出
                if (currentTitle != null && !currentTitle.equals(nextTitle)
                        && child.getHeight() + child.getTop() < mTitleHeight) {
                    // When the next row starts a new group and the first row's bottom (top plus
                    // height) is above mTitleHeight, the header shifts up by the difference. For
                    // example, with a 50 px header and the bottom at 30, it moves up 20, so the
                    // next group's header seems to push it out.
                    c.save();
                    needRestore = true;
                    c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
                }
            }
            //画笔设置为分组背景色，绘制背景
            mPaint.setColor(mTitleBgColor);
            // Drawn in onDrawOver so it covers both the rows and the headers painted in onDraw.
            c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getPaddingTop() + mTitleHeight, mPaint);
            //画笔设置为分组文字颜色，绘制文字
            mPaint.setColor(mTitleFontColor);
            // Same baseline rule as drawTitleArea, measured from the parent's top padding.
            c.drawText(currentTitle, mTitlePaddingLeft, parent.getPaddingTop() + mTitleHeight - mTitleMarginBottom, mPaint);
            // Restoring only when save was called keeps the translation from affecting later
            // drawing.
            if (needRestore)
                c.restore();
        }
    }

    /**
     * 分组标题监听
     */
    public interface GroupListener {
        //获取分组名字
        String getGroupName(int position);
        //获取当前列表最大长度
        int getListCount();
    }

}
